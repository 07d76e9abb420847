/*
 * Servlet filter that adds an X-Frame-Options header to each response when a value is configured
 * as the init parameter of the same name, then passes the request down the chain.
 */
package com.ralrora.scm.pool;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class SecurityFilter implements Filter {

	private static final String X_FRAME_OPTIONS = "X-Frame-Options";

	private String xFrameOptions;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		xFrameOptions = filterConfig.getInitParameter(X_FRAME_OPTIONS);
	}

	@Override
	public void destroy() {
	}

	@Override
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		// A missing or empty parameter skips the header, so the filter then only forwards the
		// request unchanged.
		if (xFrameOptions != null && xFrameOptions.length() > 0) {
			HttpServletResponse httpResponse = (HttpServletResponse) response;
			httpResponse.addHeader(X_FRAME_OPTIONS, xFrameOptions);
		}
		chain.doFilter(request, response);
	}

}
