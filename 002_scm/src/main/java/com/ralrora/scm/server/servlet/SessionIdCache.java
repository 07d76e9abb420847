/*
 * Keeps a process-wide, lazily created list of session id strings that callers add to, remove from
 * and query, with every method synchronized on the single instance. Null ids are ignored on add
 * and remove, while duplicates are kept as separate entries.
 */
package com.ralrora.scm.server.servlet;

import java.util.LinkedList;

public class SessionIdCache {

    private LinkedList<String> list = null;
	private static SessionIdCache instance = null;
	
	private SessionIdCache()
	{
		list = new LinkedList<String>();
	}
	
   /**
    * Synchronizing on the class means two first callers cannot each create an instance.
    */
   public synchronized static SessionIdCache getInstance()
	{
		if (null == instance)
			instance = new SessionIdCache();
		
		return instance;
	}
	
	public synchronized void addSessionId(String sessionId)
	{
		if (null != sessionId)
			list.add(sessionId);
	}
	
	/**
	 * LinkedList.remove drops only the first equal entry, so an id added twice stays present after
	 * one removal.
	 */
	public synchronized void removeSessionId(String sessionId)
	{
		if (null != sessionId)
			list.remove(sessionId);
	}
	
	public synchronized boolean hasSessionId(String sessionId)
	{
		return list.contains(sessionId);
	}
	
	public synchronized int getSize()
	{
		return list.size();
	}
	
    public synchronized void clear()
    {
        list.clear();
    }
}
