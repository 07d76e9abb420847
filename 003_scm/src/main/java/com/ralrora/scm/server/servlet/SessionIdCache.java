/*
 * A process-wide singleton holding session ID strings in a list, with add, remove, lookup and size
 * synchronized on the one instance. Duplicates are kept: adding an ID twice stores two entries,
 * and one remove deletes only the first.
 */
package com.ralrora.scm.server.servlet;

import java.util.LinkedList;

public class SessionIdCache
{
    private LinkedList<String> list = null;
    private static SessionIdCache instance = null;

    private SessionIdCache()
    {
        list = new LinkedList<String>();
    }
    
    /**
     * Lazy creation is synchronized on the class, so concurrent first callers still share one
     * instance.
     */
    public synchronized static SessionIdCache getInstance()
    {
        if (null == instance)
        {
            instance = new SessionIdCache();
        }
        return instance;
    }

    public synchronized void addSessionId(String sessionId)
    {
        // A null ID is ignored rather than stored.
        if (null != sessionId)
            list.add(sessionId);
    }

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

    public void clear()
    {
        list.clear();
    }
}
