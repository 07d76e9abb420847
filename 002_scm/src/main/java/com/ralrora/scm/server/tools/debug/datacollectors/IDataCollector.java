package com.ralrora.scm.server.tools.debug.datacollectors;

/**
 * A collector of debug data of the server, run by the data collection service when it is
 * enabled in the debug properties file of the watched folder.
 */
public interface IDataCollector {
	/** Collects the data and writes it to the output folder. */
	void collect();

	/** @return the name of the collector (its enable key without ".enable"). */
	String getName();

	/** @return what the collector collects. */
	String getDesription();
}
