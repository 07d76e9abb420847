/*
 * Stores a username, domain and certificate chain as keyed request data, with an empty password
 * and a fixed requester schema version; getCertificate reads the chain back.
 */
package com.ralrora.scm.server.servlet;

import java.security.cert.Certificate;

public class WebserviceRequestData extends RequestData{
	private static final long serialVersionUID = 1L;

	public WebserviceRequestData(String username, String domain, java.security.cert.Certificate[] certificateChain) {
		this.put("UserID", username);
		this.put("Domain", domain);
		this.put("Password", "");
		this.put("CERT", certificateChain);
		this.put("RequesterSchemaVersion", "12.1.6.2");
	}
	
	public Certificate[] getCertificate() {
		// The cast relies on the constructor having stored a Certificate array under "CERT".
		return (Certificate[]) this.get("CERT");
	}

	@Override
	public String getRemoteIP() {
		return super.getRemoteIP();
	}
}
