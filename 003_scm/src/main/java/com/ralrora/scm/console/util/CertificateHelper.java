package com.ralrora.scm.console.util;

import java.security.cert.X509Certificate;

public abstract class CertificateHelper {
	public static CertificateHelper getInstance() {
		// The helper is chosen anew on every call, depending on whether the console runs remotely.
		if ( Env.isRemoteConsole() ) {
			return RemoteConsoleCertHelper.newInstance();
		} else {
			return DefaultCertHelper.newInstance();
		}
	}
	
	/**
	 * Get the default SSL sever certificate
	 * @return the default server cert, null if not found
	 */
	public abstract X509Certificate getDefaultServerCertificate();
}
