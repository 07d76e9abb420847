/*
 * Reads X.509 certificates from files, turns them into PEM text, and pulls identity details from
 * them: issuer and subject, client-authentication usage, and the subject's common name. Every
 * method is static and shares only the logger and the string constants. PEM output is built in two
 * steps: getBase64Binary first inserts a newline every 64 characters, then x509CertToPem rewrites
 * each chunk with a CRLF ending between the BEGIN and END markers. Both file readers load the
 * whole file into memory before parsing it. getX509certsFromFile passes read and parse errors to
 * its caller, while getCertificateFromFilePath logs them and returns null.
 */
package com.ralrora.scm.common.util;

import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.StringUtilities;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;


public class CertificateUtil {

	private static final Logger logger = Logger.getLogger(CertificateUtil.class.getName());

	static final String NEW_LINE = "\n";
	static final String CARRIAGE_RETURN = "\r";
	static final String CERTIFICATE_BEGIN = "-----BEGIN CERTIFICATE-----";
	static final String CERTIFICATE_END = "-----END CERTIFICATE-----";

	public static final String CLIENT_CERT_ENHANCED_KEY_USAGE = "1.3.6.1.5.5.7.3.2";

	public static Set<X509Certificate> getX509certsFromFile(final String certFilePath)
	            throws IOException, CertificateException {
		// A HashSet keeps only one copy of certificates that are equal, since certificate equality
		// compares their encoded bytes.
		final Set<X509Certificate>certificates=new HashSet<>();
		final byte[] array = Files.readAllBytes(new File(certFilePath).toPath());
		X509Certificate certificate = null;
		try (final ByteArrayInputStream is=new ByteArrayInputStream(array)){
	            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
	            // generateCertificates parses every certificate in the stream, so a file holding
	            // several PEM blocks adds all of them to the set.
	            final Collection<?> collection = cf.generateCertificates(is);
	            final Iterator<?> iterator = collection.iterator();
	            while (iterator.hasNext()) {
	            	certificate = (X509Certificate) iterator.next();
	            	certificates.add(certificate);
	            }
	    }
		return certificates;
	}

	/**
	 * 1. get Base64Binary
	 * 2. concat with CERTIFICATE_BEGIN and CERTIFICATE_END as header/tailer
	 * 3. split to 64 chars per line.
	 *
	 * @param cert
	 * @return PEM cert string
	 * @throws CertificateEncodingException
	 */
	public static String x509CertToPem(X509Certificate cert) throws CertificateEncodingException {
		String certStr = getBase64Binary(cert);
		StringWriter sw = new StringWriter();

		sw.write(CERTIFICATE_BEGIN);
		sw.write(CARRIAGE_RETURN+NEW_LINE);

		// The only separators are the newlines that getBase64Binary inserted, so this split gives
		// 64-character chunks plus one shorter final chunk; for example, a 1000-character encoding
		// gives 15 lines of 64 and one line of 40.
		String[] lines = certStr.split(NEW_LINE);
		if (Arrays.stream(lines).anyMatch(StringUtilities::isEmpty)) {
			logger.log(Level.INFO, "Found empty lines from Base64Binary of certificate: {0}, SerialNumber: {1}",
					List.of(cert.getSubjectDN(), cert.getSerialNumber()).toArray());
		}

		Arrays.stream(lines)
			.filter(line -> !StringUtilities.isEmpty(line))
			.forEach(line -> sw.write(line.replace(CARRIAGE_RETURN,"") + CARRIAGE_RETURN+NEW_LINE));

		sw.write(CERTIFICATE_END);
		sw.write(CARRIAGE_RETURN+NEW_LINE);

		return sw.toString();
	}

	/**
	 * Convert X509 Certificate to 'Base64Binary' format and insert new-line every 64 chars.
	 *
	 * @param cert X509 Certificate
	 * @return Base64 text of the encoded certificate
	 * @throws CertificateEncodingException
	 */
	static String getBase64Binary(X509Certificate cert) throws CertificateEncodingException {
		// Each complete run of 64 characters gets a newline after it, and any shorter remainder is
		// left as it is. When the length is an exact multiple of 64, the result ends with a
		// newline.
		return Base64.getEncoder().encodeToString(cert.getEncoded())
				.replaceAll("(.{64})", "$1"+NEW_LINE);
	}

	/**
	 * @param certificate certificate to read
	 * @return issuer and subject joined by ';', or null if the certificate is null or not valid
	 */
	public static String getIssuerAndSubject(X509Certificate certificate) {
		String issuerAndSubject = null;

		try {
			if (certificate == null) {
				logger.log(Level.INFO,
						"CertificateUtil> getIssuerAndSubject>> Certificate is null. Not able to get "
								+ " issuer and subject.");
			} else {
				// checkValidity throws for a certificate that has expired or is not yet valid, and
				// both exceptions are CertificateExceptions; the catch below handles them, so such
				// certificates give null rather than their names.
				certificate.checkValidity();
				issuerAndSubject = certificate.getIssuerDN().toString().trim() + ";" 
						+ certificate.getSubjectDN().toString().trim();

			}
		} catch (CertificateException e1) {
			logger.log(Level.SEVERE, 
					"CertificateUtil> getIssuerAndSubject>> Not able to get issuer and subject."
							+ " Exception: {0}", e1.getMessage());
			LoggerUtilities.logException(e1);
		}

		return issuerAndSubject;
	}

	/**
	 * Create Certificate from file path.
	 * @param certFilePath path of the certificate file
	 * @return the certificate, or null if it could not be read
	 */
	public static X509Certificate getCertificateFromFilePath(final String certFilePath) {
		X509Certificate certificate = null;
		try {
			// A null or empty path is only logged and the method returns null without touching the
			// file system.
			if (StringUtilities.isEmpty(certFilePath)) {
				logger.log(Level.INFO,
						"CertificateUtil> getCertificateFromFilePath>> Certificate file path does not exist.");
			} else {
				final byte[] array = Files.readAllBytes(new File(certFilePath).toPath());
				try (final ByteArrayInputStream is=new ByteArrayInputStream(array)){	            
					final CertificateFactory cf = CertificateFactory.getInstance("X.509");
		            // generateCertificate returns only the first certificate in the data, even if
		            // the file contains more.
		            certificate = (X509Certificate) cf.generateCertificate(is);
				}
			}
		} catch (IOException | CertificateException e1) {
			logger.log(Level.SEVERE, "CertificateUtil> getCertificateFromFilePath>> "
					+ "Not able to fetch certificate. Exception: {0}", e1.getMessage());
			LoggerUtilities.logException(e1);
		}
		return certificate;
	}

	public static boolean isClientAuthenticationCert(final X509Certificate cert) {
		try {
			// getExtendedKeyUsage is called here as well, so a parsing failure can be thrown
			// during logging and is caught below, giving false.
			logger.log(Level.INFO,
					"CertificateUtil >> isClientAuthenticationCert >> SerialNumber: {0}, "
							+ "IssuerDN: {1}, SubjectDN: {2}, ExtendedKeyUsage: {3}",
					new Object[]{cert.getSerialNumber(), cert.getIssuerDN(), 
							cert.getSubjectDN(), cert.getExtendedKeyUsage()});

			// A missing extension makes getExtendedKeyUsage return null, which becomes an empty
			// list and so false. The test is a substring match on each OID string, not an equality
			// check.
			return Optional.ofNullable(cert.getExtendedKeyUsage()).orElse(List.of()).stream()
				.anyMatch(keyUsage -> keyUsage.contains(CLIENT_CERT_ENHANCED_KEY_USAGE));

		} catch (CertificateParsingException e) {
			logger.log(Level.WARNING, "CertificateUtil >> isClientAuthenticationCert error: {0}", 
					e.getMessage());
		}

		return false;
	}

	public static String getCNofSubjectDN(final X509Certificate cert) {
		try {
			// LdapName lists RDNs from right to left of the name string, so if the subject has
			// several CN entries, findFirst picks the rightmost one.
			return new LdapName(cert.getSubjectX500Principal().getName()).getRdns().stream()
				.filter(i -> i.getType().equalsIgnoreCase("CN"))
				.findFirst()
				.orElse(new Rdn("")).getValue().toString();

		}catch (RuntimeException|InvalidNameException e) {
			logger.log(Level.WARNING, "getCNofSubjectDN >> exception: {0}", e.getMessage());
		}
		// If the name cannot be parsed, the whole subject DN string is returned instead of only
		// the common name.
		return cert.getSubjectDN().toString();
	}
}
