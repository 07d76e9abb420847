/*
 * Extracts X.509 client certificates from a servlet request, but only when the JVM's own host
 * address passes Utility.isLocalIPAddress. getCertificatesFromHttpConnection first reads the
 * container's certificate attribute and falls back to getCertificatesFromHeaderCookie, which
 * Base64-decodes a cookie value and parses it with toX509Certificates. A null request, a missing
 * attribute or cookie, a failed local check or an unparsable certificate yields an empty list.
 */
package com.ralrora.scm.common.ui;

import com.ralrora.scm.util.Base64Util;
import com.ralrora.scm.util.LoggerUtilities;
import com.ralrora.scm.util.Utility;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

@SuppressWarnings("java:S1192")
public class HttpCertUtil {
    private HttpCertUtil() {

    }

    /**
     * Group 1 captures everything after cookie.LoginCertificate=" up to the next double quote, and
     * the closing quote is optional, so in x=1; cookie.LoginCertificate="abc" find() yields abc.
     */
    public static final Pattern X509_CERT_COOKIE_VALUE_PATTERN = Pattern.compile(
        Pattern
                .quote("cookie.")
                + Pattern.quote("LoginCertificate")
                + "=\"([^\"]+)\"?");

    public static List<X509Certificate> getCertificatesFromHttpConnection(final HttpServletRequest request) {
        // If isLocalIP is false, or the attribute is null or an empty array, control falls through
        // to the cookie path, which checks isLocalIP again and so returns an empty list when that
        // check fails.
        return Optional.ofNullable(request)
                .filter(x -> isLocalIP())
                .map(r -> (X509Certificate[]) r.getAttribute("javax.servlet.request.X509Certificate"))
                .filter(c -> c.length > 0)
                .map(Arrays::asList)
                .orElseGet(() -> getCertificatesFromHeaderCookie(request));
    }

    public static List<X509Certificate> getCertificatesFromHeaderCookie(final HttpServletRequest request) {
        // Only the first match in the cookie header is used, so the result holds at most one
        // certificate and, coming from List.of, cannot be modified.
        return Optional.ofNullable(request)
                .filter(x -> isLocalIP())
                .map(req -> req.getHeader("cookie"))
                .map(X509_CERT_COOKIE_VALUE_PATTERN::matcher)
                .filter(Matcher::find)
                .map(m -> m.group(1))
                .map(Base64Util::decode)
                .flatMap(HttpCertUtil::toX509Certificates)
                .map(List::of)
                .orElseGet(List::of);

    }

    private static boolean isLocalIP() {
        try {
            // consoleJvm IP:
            final InetAddress localJvmAddress = InetAddress.getLocalHost();
            final String consoleJvmIp = localJvmAddress.getHostAddress();
            // The check uses the address this JVM's host resolves to, not the remote address of
            // the request.
            return Utility.isLocalIPAddress(consoleJvmIp);
        } catch (final UnknownHostException e) {
            LoggerUtilities.logException(e);
            return false;
        }
    }

    /**
     * Parses a single certificate only; a CertificateException is logged and turned into an empty
     * Optional.
     */
    public static Optional<X509Certificate> toX509Certificates(final byte[] data) {
        try {
            final CertificateFactory cf = CertificateFactory.getInstance("X.509");
            final X509Certificate pivClientCert = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(data));
            return Optional.of(pivClientCert);
        } catch (final CertificateException e) {
            LoggerUtilities.logException(e);
            return Optional.empty();
        }

    }

}
