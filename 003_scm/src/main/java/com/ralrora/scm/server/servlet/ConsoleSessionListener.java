/*
 * Keeps the shared SessionIdCache in step with the container's HTTP sessions. Each id is added
 * when its session is created and removed when it is destroyed. Both events are logged with the id
 * masked.
 */
package com.ralrora.scm.server.servlet;

import com.ralrora.scm.server.util.ServerLogger;

import java.util.logging.Level;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class ConsoleSessionListener implements HttpSessionListener
{
	private static SessionIdCache cache = SessionIdCache.getInstance();
	
	public ConsoleSessionListener() 
	{}

	public void sessionCreated(HttpSessionEvent httpSessionEvent)
	{
		HttpSession session = httpSessionEvent.getSession();
		String sessionId = session.getId();
		cache.addSessionId(sessionId);
		ServerLogger.log(Level.INFO,"HTTP Session[" + maskSessionId(sessionId) + "] was created.");
	}

	public void sessionDestroyed(HttpSessionEvent httpSessionEvent)
	{
		HttpSession session = httpSessionEvent.getSession();
		String sessionId = session.getId();
		cache.removeSessionId(sessionId);
		ServerLogger.log(Level.INFO,"HTTP Session[" + maskSessionId(sessionId) + "] was destroyed.");
	}	

	// Only the tail of the session id is logged, the full id is a credential.
	private static String maskSessionId(String sessionId)
	{
		// Keeps only the last four characters; for example, "ABCDEF123" is logged as "****F123". A
		// null id, or one of four characters or fewer, shows only "****", so a short id is never
		// logged in full.
		if (sessionId == null || sessionId.length() <= 4)
			return "****";
		return "****" + sessionId.substring(sessionId.length() - 4);
	}
}
