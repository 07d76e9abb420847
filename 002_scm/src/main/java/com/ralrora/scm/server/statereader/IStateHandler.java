/*
 * Contract for handlers that process one typed, timestamped event and can be closed.
 */
package com.ralrora.scm.server.statereader;

public interface IStateHandler
{
	long process(String type, String id, String data, long timestamp) throws Throwable;
	
	void close();
}
