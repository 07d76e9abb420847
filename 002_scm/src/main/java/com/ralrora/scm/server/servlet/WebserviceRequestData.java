package com.ralrora.scm.server.servlet;

import java.security.cert.Certificate;

/**
 * This class defines the Requester Data sent with every request from Web
 * Service.
 * <P>
 * This class can be used to exchange information like User name, Password,
 * domain name, and client Certificate(in case the request is coming from
 * Client).
 */

public class WebserviceRequestData extends RequestData {
    private static final long serialVersionUID = 1L;

    /**
     * This constructor creates the Request Data map to be used.
     * 
     * @param username
     * @param domain
     * @param certificateChain
     */
    public WebserviceRequestData(String username, String domain, Certificate[] certificateChain) {
        super();
        this.put("UserID", username);
        this.put("Domain", domain);
        // The password entry is always the empty string here. Only the user name, domain and
        // certificate chain come from the caller.
        this.put("Password", "");
        this.put("CERT", certificateChain);
        this.put("RequesterSchemaVersion", "14.3.1.1100");
    }

    /**
     * Returns whatever chain was passed to the constructor, including null.
     */
    public Certificate[] getCertificate() {
        return (Certificate[]) this.get("CERT");
    }

    @Override
    public String getRemoteIP() {
        return super.getRemoteIP();
    }
}
