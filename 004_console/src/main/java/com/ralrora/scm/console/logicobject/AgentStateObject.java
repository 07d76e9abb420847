/*
 * Wraps an agent state that may be null and gives defaults when it is: an empty id, online status
 * 0, a last connect time of -1 or empty text. An online status of 1 means online and 0 means
 * offline.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.rpc.AgentState;
import com.ralrora.scm.util.Utility;

/**
 * Wraps the runtime state reported for an agent.
 */
public class AgentStateObject
{
	private AgentState state = null;

	public AgentStateObject()
	{
	}

	public AgentStateObject(AgentState aState)
	{
		state = aState;
	}

	public boolean isValid()
	{
		return state != null;
	}

	public AgentState getAgentState()
	{
		return state;
	}

	public String getAgentId()
	{
		if (state == null)
		{
			return "";
		}
		return state.getAgentID();
	}

	public Integer getOnlineStatus()
	{
		if (state != null && state.getOptOnline() != null)
		{
			return state.getOptOnline();
		}
		// A null state or a missing status counts as 0, so isOffline returns true.
		return new Integer(0);
	}

	public boolean isOnline()
	{
		return getOnlineStatus().intValue() == 1;
	}

	public boolean isOffline()
	{
		return getOnlineStatus().intValue() == 0;
	}

	/**
	 * Return last connect time as milliseconds
	 * 
	 * @return long
	 */
	public long getLastConnectTime()
	{
		if (state != null && state.getOptLastConnectTime() != null)
		{
			long lastConnectTime = state.getOptLastConnectTime();
			// small values are taken to be in seconds
			if (lastConnectTime < 10000000000L)
			{
				// For example, 1700000000 is below the threshold and becomes 1700000000000
				// milliseconds.
				lastConnectTime = lastConnectTime * 1000;
			}
			return lastConnectTime;
		}
		return -1;
	}

	public String getLastConnectTimeDisplayString()
	{
		long resp = getLastConnectTime();
		// Zero or the -1 no-data value gives an empty string instead of a formatted time.
		if (resp < 1)
		{
			return "";
		}
		return Utility.getLongDateTimeString(resp, null);
	}

	public int getHeartbeat()
	{
		if (state == null)
		{
			return 0;
		}
		return 0;
	}
}
