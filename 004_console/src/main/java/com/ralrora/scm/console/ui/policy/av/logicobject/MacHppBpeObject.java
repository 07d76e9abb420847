/*
 * Holds two plain flags, a lock and an enabled state, set at construction and changeable through
 * setters; both fields are transient, so Java serialization skips them.
 */
package com.ralrora.scm.console.ui.policy.av.logicobject;

public class MacHppBpeObject
{
	private transient boolean	bpeLock;
	private transient boolean	enabled;

	public MacHppBpeObject(boolean lock, boolean enabled)
	{
		bpeLock = lock;
		this.enabled = enabled;
	}

	public boolean isBpeLock()
	{
		return bpeLock;
	}

	public void setBpeLock(boolean lock)
	{
		this.bpeLock = lock;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
