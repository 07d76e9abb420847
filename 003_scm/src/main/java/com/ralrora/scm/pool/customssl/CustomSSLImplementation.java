/*
 * Tomcat JSSE implementation that keeps the parent's behaviour, except that server sockets come
 * from CustomServerSocketFactory.
 */
package com.ralrora.scm.pool.customssl;

import org.apache.tomcat.util.net.AbstractEndpoint;
import org.apache.tomcat.util.net.ServerSocketFactory;
import org.apache.tomcat.util.net.jsse.JSSEImplementation;

public class CustomSSLImplementation extends JSSEImplementation {

	public CustomSSLImplementation() throws ClassNotFoundException {
	}

	@Override
	public String getImplementationName() {
		return "com.ralrora.scm.pool.customssl.CustomSSLImplementation";
	}

	@Override
	public ServerSocketFactory getServerSocketFactory(AbstractEndpoint endpoint) {
		// A new factory is created on every call, bound to the given endpoint.
		return new com.ralrora.scm.pool.customssl.CustomServerSocketFactory(
				endpoint);
	}
}
