/*
 * Builds the default server certificate from two system properties. scm.servercertificate.contents
 * holds comma-separated signed byte values, and scm.servercertificate.length holds the byte count.
 * Instances come only from newInstance, because the constructor is private.
 */
package com.ralrora.scm.console.util;

import java.security.cert.X509Certificate;
import java.util.StringTokenizer;

/**
 * Reads the default server certificate from system properties.
 * 
 */

class RemoteConsoleCertHelper extends CertificateHelper {
	
	static RemoteConsoleCertHelper newInstance() {
		return new RemoteConsoleCertHelper();
	}
	
	private RemoteConsoleCertHelper() {
	}
	
	@Override
	public X509Certificate getDefaultServerCertificate() {
		String certContents = System.getProperty("scm.servercertificate.contents");
		String certContentsLength = System.getProperty("scm.servercertificate.length");
		// Either property missing or blank yields null, with no parsing attempted.
		if (certContents == null || certContentsLength == null ||
				certContents.trim().equals("") || certContentsLength.trim().equals("")) {
			return null;
		}

		// Each token must fit Byte.parseByte's range of -128 to 127, so "1,-2,3" with length 3
		// fills three bytes. Fewer tokens than the length leave trailing zeros, and more tokens
		// than the length throw ArrayIndexOutOfBoundsException.
		int length = Integer.valueOf(certContentsLength);
		byte [] certEncodedBytes = new byte[length];
		int i = 0;
		StringTokenizer tokenizer = new StringTokenizer(certContents, ",");
		while(tokenizer.hasMoreTokens()) {
			String s = tokenizer.nextToken();
			certEncodedBytes[i++] = Byte.parseByte(s);
		}

		return ServerCertUtil.createCertificate(certEncodedBytes);
	}
}
