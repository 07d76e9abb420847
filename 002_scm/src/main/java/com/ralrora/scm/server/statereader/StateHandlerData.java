/*
 * Immutable carrier for one event's type, id, payload, timestamp and optional computer id. The
 * event-kind checks answer false and the end-of-file hook does nothing, giving base behaviour that
 * subclasses can override.
 */
package com.ralrora.scm.server.statereader;

public class StateHandlerData
{
	private final String type;
	private final String id;
	private final String data;
	private final long timestamp;
	private final String computerId;
	
	public StateHandlerData(String type, String id, String data, long timestamp)
	{
		this.type = type;
		this.id = id;
		this.data = data;
		this.timestamp = timestamp;
		// Without a computer id argument the field stays null, so getComputerId callers must
		// handle null.
		this.computerId = null;
	}
	
	/**
	 * The argument order differs from the other constructor: computerId comes before data.
	 */
	public StateHandlerData(String type, String id, String computerId, String data, long timestamp)
	{
		this.type = type;
		this.id = id;
		this.data = data;
		this.timestamp = timestamp;
		this.computerId = computerId;
	}
	
	public boolean isShutdownEvent()
	{
		return false;
	}
	
	public void executeEndFileEvent(boolean errorsInFile) {}
	
	public boolean isEndFileEvent()
	{
		return false;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp()
	{
		return timestamp;
	}
	/**
	 * @return the type
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @return the id
	 */
	public String getId()
	{
		return id;
	}

	/**
	 * @return the data
	 */
	public String getData()
	{
		return data;
	}

	public String getComputerId()
	{
		return computerId;
	}
}
