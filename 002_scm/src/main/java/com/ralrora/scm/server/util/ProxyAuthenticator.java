package com.ralrora.scm.server.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers a proxy's request for credentials with the user and password of the server's proxy
 * settings; other requests (and a proxy without a user) get none.
 */
public class ProxyAuthenticator extends Authenticator {
    private final ProxyServerConfigManager proxy;

    public ProxyAuthenticator(ProxyServerConfigManager proxy) {
        this.proxy = proxy;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // Requests from the target server, as opposed to a proxy, get no credentials.
        if (getRequestorType() != RequestorType.PROXY || proxy == null)
            return null;
        String user = proxy.getProxyUser();
        if (user == null || user.length() == 0)
            return null;
        String password = proxy.getProxyPassword();
        // A missing password is sent as an empty one, so a user configured without a password
        // still answers the proxy.
        return new PasswordAuthentication(user, password == null ? new char[0] : password.toCharArray());
    }
}
