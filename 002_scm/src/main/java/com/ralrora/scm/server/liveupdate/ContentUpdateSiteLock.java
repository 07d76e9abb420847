/*
 * Acquires and releases a named lock through SemProcessSynchronizer and records in an
 * AtomicBoolean whether this instance holds it.
 */
package com.ralrora.scm.server.liveupdate;

import com.ralrora.scm.server.util.SemProcessSynchronizer;
import com.ralrora.scm.server.util.ServerException;
import com.ralrora.scm.server.util.ServerLogger;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

public class ContentUpdateSiteLock 
{
	public final static String CONTENT_UPDATE_SITE_LOCK_OWNER = "ContentUpdateSiteLock";

	private SemProcessSynchronizer mutex;
	private AtomicBoolean locked;
	
	public ContentUpdateSiteLock()
	{
		mutex = new SemProcessSynchronizer();
		locked = new AtomicBoolean(false);
	}
	
	/**
	 * Tags the request with the current thread name plus the owner constant. A state of 0 or -1
	 * means the lock was not granted, and an SQLException leaves the state at 0, so a database
	 * failure reads as not acquired.
	 */
	public boolean tryLock()
	{
		int state = 0;
		try 
		{
			String processOwnerTag = String.format("%s-%s", 
					   			Thread.currentThread().getName(), CONTENT_UPDATE_SITE_LOCK_OWNER);
			state = mutex.lockProcessState(false, processOwnerTag, "9527897DAFAB481FBD4296DB76D05517", false, null);
		}
		catch (SQLException e) 
		{
			ServerLogger.debugThreadSevere("Cannot acquire Content Update Site LOCK!, SQL Exception: " +  
					e.getMessage() + ServerException.getCallStack(e));
		}
		
		if(state == 0 || state == -1)
		{  
			ServerLogger.debugThreadInfo("Cannot acquire Content Update Site LOCK!, another thread/server owns it, try later..");
		}
		else
		{
			ServerLogger.debugThreadInfo("Acquired Content Update Site LOCK!");
			locked.set(true);
		}
		
		return locked.get();
	}
	
	/**
	 * Always asks the synchronizer to unlock, even when this instance never acquired the lock;
	 * only the flag and the log line depend on locked.
	 */
	public void releaseLock()
	{
		mutex.unlockProcessState(null);
		if(locked.get())
		{
			ServerLogger.debugThreadInfo("Released Content Update Site LOCK!");
			locked.set(false);
		}
	}
	
	/**
	 * Returns the live flag object, so callers see later changes.
	 */
	public AtomicBoolean getLocked()
	{
		return locked;
	}
}
