package com.ralrora.scm.server.agentmanager;

import java.util.HashMap;

// This is a singleton class

// This is a singleton object as there would be only one object to keep track of registration failures.
// This mechanism is used to avoid flooding the server and client log
public class DomainIdRegistrationFailures {
	// This is a map of domain id->another map which is a map of client->time of the registration failure
	private HashMap<String, HashMap<String, Long>> domainsToClientMap = new HashMap<String, HashMap<String, Long>>();

	// Time of the last entry in the domain id registration failures. Keeps track of whether any new registration failure has happened within the last hour
	private long lastAnyLogTime = 0;

    // There would be only one DomainIdRegistrationFailures which should be the only object across multiple threads that would be used
	public static final long DAMPER_PERIOD = 60 * 60 * 1000; // 1 hour
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static DomainIdRegistrationFailures instance = new DomainIdRegistrationFailures();

    public static DomainIdRegistrationFailures getInstance() {
    	return instance;
    }

    /**
     * Replaces the map only when it has entries. lastAnyLogTime is left unchanged.
     */
    public synchronized void reset() {
    	if (!domainsToClientMap.isEmpty()) {
    		domainsToClientMap = new HashMap<String, HashMap<String, Long>>(2);
    	}
    }

    private DomainIdRegistrationFailures() {
    }

	/**
	 * Records the current time for this domain and client pair, and as the latest failure overall.
	 */
	public synchronized void put(String domainId, String clientName) {
		HashMap<String, Long> clientToLastDomainIdRegFailureTimeMap = domainsToClientMap.get(domainId);

		if (clientToLastDomainIdRegFailureTimeMap == null) {
			// Contains client name to the time of last domain id registration failure. If there is an entry like client_1->50min, then that
			// means that the last time a message about client_1 not able to register to domain ABC was logged 50 min before.
			clientToLastDomainIdRegFailureTimeMap = new HashMap<String, Long>(2);
			domainsToClientMap.put(domainId, clientToLastDomainIdRegFailureTimeMap);
		}

		clientToLastDomainIdRegFailureTimeMap.put(clientName, System.currentTimeMillis());
		lastAnyLogTime = System.currentTimeMillis();
	}


	/**
	 * Only reads the maps and records nothing; the caller must call put after logging. For
	 * example, a pair put at 10:00 returns false at 10:30. It returns true only once more than
	 * 3,600,000 ms have passed, because the test is strictly greater.
	 */
	public synchronized boolean shouldLog(String domainId, String clientName) {
		HashMap<String, Long> singleDomainClientSet = domainsToClientMap.get(domainId);

		if (singleDomainClientSet == null) {
			return true;
		}

		// This is the last time (epoch) when a message of client registration failure was created
		Long lastLogTime = singleDomainClientSet.get(clientName);

		long currentTime = System.currentTimeMillis();

		// if this is the first time this is called for this domain id with this client or
		// more than DAMPER_PERIOD has passed since the last such event then
		// a message is logged for this registration failure
		if (lastLogTime == null || (currentTime - lastLogTime > DAMPER_PERIOD)) {
			return true;
		}

        return false;
	}

	/**
	 * True before the first put, since lastAnyLogTime starts at 0. Otherwise true once an hour
	 * passes with no put for any pair.
	 */
	public synchronized boolean shouldReset() {
		long currentTime = System.currentTimeMillis();

        if (currentTime - lastAnyLogTime > DAMPER_PERIOD) {
        	return true;
        }
        return false;
	}
}
