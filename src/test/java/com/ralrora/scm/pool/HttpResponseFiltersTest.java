package com.ralrora.scm.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HttpResponseFiltersTest {

    private static final HttpResponseFilters FILTER = new HttpResponseFilters();

    /** Without catalina.home the filter falls back to the default ports 8443 and 9090. */
    @BeforeAll
    static void init() throws Exception {
        // catalina.home is restored in finally, so later tests in the same JVM still see it even
        // if init throws.
        String home = System.clearProperty("catalina.home");
        try {
            FILTER.init(null);
        } finally {
            if (home != null) {
                System.setProperty("catalina.home", home);
            }
        }
    }

    /** Runs the filter for a request with the given Host header; returns the headers added. */
    private static Map<String, String> filter(String host) throws Exception {
        Map<String, String> headers = new HashMap<>();
        // The method name is checked before a[0] is read. Calls without arguments pass a null
        // array, and reading it first would fail. Every other call returns null.
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(loader(),
            new Class<?>[] { HttpServletRequest.class },
            (p, m, a) -> m.getName().equals("getHeader") && "Host".equals(a[0]) ? host : null);
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(loader(),
            new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
                if (m.getName().equals("addHeader")) {
                    headers.put((String) a[0], (String) a[1]);
                }
                return null;
            });
        // This is a one-element array because the lambda can only capture effectively final locals
        // but still has to report the response it received.
        ServletResponse[] passedOn = new ServletResponse[1];
        FilterChain chain = (req, res) -> passedOn[0] = res;
        FILTER.doFilter(request, response, chain);
        // This is an identity check. The chain must get the same response object, not a wrapper.
        assertTrue(passedOn[0] == response, "the request goes on down the chain");
        return headers;
    }

    private static ClassLoader loader() {
        return HttpResponseFiltersTest.class.getClassLoader();
    }

    @Test
    void securityHeadersByPort() throws Exception {
        Map<String, String> https = filter("sepm.example.com:8443");
        assertEquals("nosniff", https.get("X-Content-Type-Options"));
        assertEquals("frame-ancestors 'self'", https.get("Content-Security-Policy"));
        assertFalse(https.containsKey("X-Frame-Options"));

        // The Host header has a path after the port and must still count as port 9090.
        Map<String, String> http = filter("sepm.example.com:9090/console");
        assertEquals("SAMEORIGIN", http.get("X-Frame-Options"));
        assertFalse(http.containsKey("Content-Security-Policy"));

        // no port in Host: only the headers every response gets
        Map<String, String> noPort = filter("sepm.example.com");
        assertEquals("1; mode=block", noPort.get("X-XSS-Protection"));
        assertFalse(noPort.containsKey("Content-Security-Policy"));
        assertFalse(noPort.containsKey("X-Frame-Options"));
    }
}
