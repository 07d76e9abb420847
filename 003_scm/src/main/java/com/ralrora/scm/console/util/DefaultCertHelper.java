/*
 * Non-remote CertificateHelper that CertificateHelper.getInstance returns; it takes the default
 * certificate from ServerCertUtil.
 */
package com.ralrora.scm.console.util;

import java.security.cert.X509Certificate;

class DefaultCertHelper extends CertificateHelper {
	static DefaultCertHelper newInstance() {
		return new DefaultCertHelper();
	}
	
	private DefaultCertHelper() {}
	
	@Override
	public X509Certificate getDefaultServerCertificate() {
		return ServerCertUtil.getCertificate();
	}

}
