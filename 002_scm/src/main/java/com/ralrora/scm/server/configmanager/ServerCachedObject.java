package com.ralrora.scm.server.configmanager;

import com.ralrora.scm.common.configobject.CachedObject;
import com.ralrora.scm.common.configobject.TopLevelObject;

public class ServerCachedObject extends CachedObject 
{
	/**
	 * The object will be cloned by default.
	 */
	public ServerCachedObject(TopLevelObject tlo) 
	{
		this(tlo, true);
	}

	/**
	 * Set flags to indicate if the object needs to be cloned or not.
	 */
	public ServerCachedObject(TopLevelObject tlo, boolean cloneIt) 
	{
		super(tlo, cloneIt);
		
		// Set after construction, so every server-cached object is read-only.
		setReadOnly(true);
	}

	/**
	 * True once the object has been idle longer than IDLE_TIME_FOR_FREE times the current rate, in
	 * milliseconds.
	 */
	public boolean canFree()
	{
		return (System.currentTimeMillis() - getLastAccessTime()) > (CachedDomain.IDLE_TIME_FOR_FREE * CachedDomain.getRate());
	}	
}
