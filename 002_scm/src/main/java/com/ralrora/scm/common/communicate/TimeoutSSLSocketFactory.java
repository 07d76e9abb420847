/*
 * Wraps an existing SSLSocketFactory and hands every call to it: cipher suite queries pass
 * straight through, and each createSocket overload builds the socket through the wrapped factory,
 * applies the configured read timeout with setSoTimeout, and remembers that socket before
 * returning it.
 */
package com.ralrora.scm.common.communicate;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

public class TimeoutSSLSocketFactory extends SSLSocketFactory 
{
	private SSLSocketFactory m_originalFactory = null;
	/**
	 * Read timeout in milliseconds; 0 means reads block with no limit. Changing it with setTimeout
	 * affects only sockets created afterwards.
	 */
	private int m_socketTimeout = 0;
	/**
	 * Only the most recent socket is kept: each createSocket call overwrites it, and it stays null
	 * until the first call.
	 */
	private Socket m_socket = null;
	
	public int getTimeout()
	{
		return m_socketTimeout;
	}
	
	public void setTimeout(int timeout)
	{
		m_socketTimeout = timeout;
	}
	
	public Socket getSocket()
	{
		return m_socket;
	}
	
	public SSLSocketFactory getOriginalFactory()
	{
		return m_originalFactory;
	}
	
	/**
	 * Every method calls through originalFactory, so a null one makes them throw
	 * NullPointerException.
	 */
	public TimeoutSSLSocketFactory(SSLSocketFactory originalFactory, 
			int socketTimeout)
	{
		m_originalFactory = originalFactory; 
		m_socketTimeout = socketTimeout;
	}

	@Override 
	public String[] getDefaultCipherSuites() 
	{ 
		return m_originalFactory.getDefaultCipherSuites(); 
	} 
	 
	@Override 
	public String[] getSupportedCipherSuites() 
	{ 
		return m_originalFactory.getSupportedCipherSuites(); 
	} 
	
	@Override 
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
	{ 
		// Layers SSL over the already connected socket s; autoClose decides whether closing the
		// SSL socket also closes s.
		Socket socket = m_originalFactory.createSocket( s, host, port, autoClose ); 
		// With a timeout of 30000, for example, a blocked read waits at most 30 seconds, then
		// throws SocketTimeoutException.
		socket.setSoTimeout(m_socketTimeout);
		m_socket = socket;
		return socket;
	} 
	 
	@Override 
	public Socket createSocket(String host, int port) throws IOException, UnknownHostException
	{ 
		
		Socket socket = m_originalFactory.createSocket( host, port ); 
		socket.setSoTimeout(m_socketTimeout);
		m_socket = socket;
		return socket;
	} 
	 
	@Override 
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException,
		UnknownHostException
	{ 
		Socket socket = m_originalFactory.createSocket( host, port, localHost, localPort ); 
		socket.setSoTimeout(m_socketTimeout);
		m_socket = socket;
		return socket;
	} 
	 
	@Override 
	public Socket createSocket(InetAddress host, int port) throws IOException
	{ 
		Socket socket = m_originalFactory.createSocket( host, port ); 
		socket.setSoTimeout(m_socketTimeout);
		m_socket = socket;
		return socket;
	} 
	 
	@Override 
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
		throws IOException
	{ 
		Socket socket = m_originalFactory.createSocket( address, port, localAddress, localPort ); 
		socket.setSoTimeout(m_socketTimeout);
		m_socket = socket;
		return socket;	
	}
}
