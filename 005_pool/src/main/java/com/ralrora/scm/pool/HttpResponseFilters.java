/*
 * A servlet filter that adds fixed security headers to every response. It adds
 * Content-Security-Policy or X-Frame-Options only when the port in the request's Host header
 * matches a configured or default port. init calls load once, which sets the static port fields
 * from the catalina.home system property and the properties file under it, or falls back to 8443
 * and 9090. doFilter reads those fields on each request, and retrievePort parses the port.
 */
package com.ralrora.scm.pool;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpResponseFilters implements Filter {

	private static final String X_FRAME_OPTIONS="X-Frame-Options";
	private static final String X_FRAME_OPTIONS_VALUE="SAMEORIGIN";

	private static final String REFERER_POLICY_KEY="Referrer-Policy";
	private static final String REFERER_POLICY_VALUE="strict-origin-when-cross-origin";

	private static final String FEATURE_POLICY_KEY="Feature-Policy";
	private static final String FEATURE_POLICY_VALUE="microphone 'none'; geolocation 'none'; usb 'none'; autoplay 'none' ";

	private static final String CONTENT_SECURITY_POLICY="Content-Security-Policy";
	private static final String CONTENT_SECURITY_POLICY_VALUE="frame-ancestors 'self'";

	private static final int PORT_8443 = 8443;
	private static final int PORT_9090 = 9090;
	private static final int MAX_PORT_LEN = 5;

	private static final String SERVER_HOME = "catalina.home";
	private static final String SERVER_PORT = "scm.server.port";
	private static final String SERVER_HTTP_PORT = "scm.http.port";

	/**
	 * Static, so all instances share these values, and only load writes them, during init.
	 */
	private static String serverHome;
	private static int serverPort = 0;
	private static int serverHttpPort = 0;

    public void init(FilterConfig filterConfig) throws ServletException {
		load();
	}

    public void destroy() {}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletResponse httpResponse = (HttpServletResponse) response;

		// These four headers are added whatever the request port is.
		httpResponse.addHeader("X-XSS-Protection", "1; mode=block");
		httpResponse.addHeader("X-Content-Type-Options", "nosniff");
		httpResponse.addHeader(REFERER_POLICY_KEY, REFERER_POLICY_VALUE);
		httpResponse.addHeader(FEATURE_POLICY_KEY, FEATURE_POLICY_VALUE);

		HttpServletRequest httpRequest = (HttpServletRequest) request;
		String host = httpRequest.getHeader("Host");
		int port = retrievePort(host);

		// With no port in Host, retrievePort returns -1, which matches neither default port.
		if (port == serverPort) {
			httpResponse.addHeader(CONTENT_SECURITY_POLICY, CONTENT_SECURITY_POLICY_VALUE);
		} else if (port == PORT_8443) {
			httpResponse.addHeader(CONTENT_SECURITY_POLICY, CONTENT_SECURITY_POLICY_VALUE);	
		}

		// This check is separate from the one above, so a port matching both configured values
		// gets both headers.
		if (port == serverHttpPort) {
			httpResponse.addHeader(X_FRAME_OPTIONS, X_FRAME_OPTIONS_VALUE);
		} else if (port == PORT_9090) {
			httpResponse.addHeader(X_FRAME_OPTIONS, X_FRAME_OPTIONS_VALUE);	
		}

		// Headers are added before the chain runs, so they are in place before later code can
		// commit the response.
		chain.doFilter(request, response);
	}

	// Extracts the port from a Host header value, or -1 if there is none
	private static int retrievePort(String host) {
		if (host != null && host.indexOf(":") != -1) {
			int index = host.indexOf(":");
			String portStr = host.substring(index + 1);

			// Keeps at most five characters, so the parsed value is at most 99999 and parseInt
			// cannot overflow. For example, "host:8443abc" becomes "8443a", and the digit loop
			// yields 8443.
			if (portStr.length() >= MAX_PORT_LEN) {
				portStr = portStr.substring(0, MAX_PORT_LEN);
			}

			StringBuilder sb = new StringBuilder();
			for (char c : portStr.toCharArray()) {
				if (Character.isDigit(c)) {
					sb.append(c);
				} else {
					break;
				}
			}
			if (sb.length() > 0) {
				return Integer.parseInt(sb.toString());
			}
		}
		return -1;
	}

	// will be called when init()
	private static void load() throws ServletException {
		try {
			Properties prop = new Properties();

			serverHome = System.getProperty(SERVER_HOME);
			// A missing or empty property gives the default ports without reading any file.
			if(serverHome == null || serverHome.length() == 0) {
				serverPort = PORT_8443;
				serverHttpPort = PORT_9090;
				System.out.println("Cannot retrieve the server_home from System properties! Use default port here.");
				return;
			}
			// Resolving the canonical path can throw IOException, which becomes the "Failed to
			// load" ServletException.
			serverHome = getCanonicalPath(serverHome);
			try (InputStream is = new BufferedInputStream(new FileInputStream(getConfigFileName()))) {
				prop.load(is);
			}
			// Missing keys fall back to the defaults. A non-numeric value throws
			// NumberFormatException, which is not caught here and escapes init.
			serverPort = Integer.parseInt(prop.getProperty(SERVER_PORT, Integer.toString(PORT_8443)));
			serverHttpPort = Integer.parseInt(prop.getProperty(SERVER_HTTP_PORT, Integer.toString(PORT_9090)));
		} catch (FileNotFoundException fnfe) {
			throw new ServletException("Scm property file does not exist.");
		} catch (IOException ioe) {
			throw new ServletException("Failed to load Scm properties from property file.");
		}
	}

	private static String getConfigFileName() {
		// For example, home /opt/tomcat gives /opt/tomcat/etc/conf.properties on Unix.
		return serverHome + File.separator + "etc" + File.separator + "conf.properties";
	}
	
	private static String getCanonicalPath(String filePath) throws IOException {
		File f = new File(filePath);
		return f.getCanonicalPath();
	}
}
