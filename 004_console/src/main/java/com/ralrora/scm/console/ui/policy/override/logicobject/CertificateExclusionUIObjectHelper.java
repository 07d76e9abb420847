package com.ralrora.scm.console.ui.policy.override.logicobject;

import com.ralrora.scm.util.LoggerUtilities;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Pattern;

/**
 * Builds certificate exclusions from certificate files and checks them.
 */
public class CertificateExclusionUIObjectHelper
{
	/**
	 * Case-insensitive hex of exact length. SHA-1 gives 20 bytes, which is 40 digits, and SHA-256
	 * gives 32 bytes, which is 64 digits.
	 */
	private static final Pattern SHA1_THUMBPRINT = Pattern.compile("[0-9A-Fa-f]{40}");
	private static final Pattern SHA2_THUMBPRINT = Pattern.compile("[0-9A-Fa-f]{64}");

	private CertificateExclusionUIObjectHelper() {
	}

	/**
	 * Reads an X.509 certificate (DER or PEM) from the file and returns an exclusion with its
	 * issuer, subject as signer, and SHA-1 and SHA-256 thumbprints in upper-case hex. Returns null
	 * when the file holds no readable certificate.
	 */
	public static CertificateExclusionUIObject getCertificateExclusionUIObject(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			// Only one certificate is read from the stream. A file that holds no certificate
			// throws, and that ends in the null return below.
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
			// Both thumbprints are hashes of the DER encoding, so they are the same whether the
			// file was PEM or DER.
			byte[] encoded = cert.getEncoded();
			CertificateExclusionUIObject certObj = new CertificateExclusionUIObject();
			certObj.setIssuer(cert.getIssuerX500Principal().getName());
			certObj.setSigner(cert.getSubjectX500Principal().getName());
			certObj.setThumbprint(toHex(MessageDigest.getInstance("SHA-1").digest(encoded)));
			certObj.setThumbprintSHA2(toHex(MessageDigest.getInstance("SHA-256").digest(encoded)));
			return certObj;
		} catch (Exception ex) {
			LoggerUtilities.logException(ex);
			return null;
		} finally {
			// in stays null when opening the file failed, so there is nothing to close.
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
					LoggerUtilities.logException(ex);
				}
			}
		}
	}

	/**
	 * True when the exclusion has a SHA-1 thumbprint of 40 hex digits and, if it has a SHA-256
	 * thumbprint, that one has 64 hex digits.
	 */
	public static boolean isValidCertificateExclusionObject(CertificateExclusionUIObject certObj) {
		if (certObj == null || certObj.getThumbprint() == null
				|| !SHA1_THUMBPRINT.matcher(certObj.getThumbprint()).matches()) {
			return false;
		}
		// A null SHA-256 thumbprint is accepted. The SHA-1 thumbprint is required.
		return certObj.getThumbprintSHA2() == null || SHA2_THUMBPRINT.matcher(certObj.getThumbprintSHA2()).matches();
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking to 0..255 drops the sign, and %02X pads to two upper-case digits. For
			// example, byte -1 becomes "FF" and 10 becomes "0A".
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
