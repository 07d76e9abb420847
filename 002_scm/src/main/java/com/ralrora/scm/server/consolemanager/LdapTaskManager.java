package com.ralrora.scm.server.consolemanager;

import com.ralrora.scm.server.util.ServerLogger;
import com.ralrora.scm.server.util.ldap.LdapManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the LDAP queries that run for console requests, so that a console can stop its own query
 * (ImportADSI with COMMAND STOP_LDAP_QUERY and the query id it started it with). A query is
 * registered while it runs (addTask/removeTask by whoever runs the LdapManager query).
 */
public class LdapTaskManager {
    private static LdapTaskManager thisInstance = null;

    private final List<LdapManager> tasks = new ArrayList<LdapManager>();

    private LdapTaskManager() {
    }

    /**
     * Being synchronized makes the lazy creation happen only once, even when threads race to get
     * the instance.
     */
    public static synchronized LdapTaskManager getInstance() {
        if (thisInstance == null) {
            thisInstance = new LdapTaskManager();
        }
        return thisInstance;
    }

    public synchronized void addTask(LdapManager manager) {
        // Null and repeated managers are ignored; contains compares with equals.
        if (manager != null && !tasks.contains(manager))
            tasks.add(manager);
    }

    public synchronized void removeTask(LdapManager manager) {
        // Removing a manager that was never registered does nothing.
        tasks.remove(manager);
    }

    /**
     * Asks every running query with the given id to stop.
     * @return whether a query with this id was running
     */
    public synchronized boolean stopTask(String queryId) {
        boolean found = false;
        // The loop does not stop at the first match, so every query with this id is flagged. It
        // runs under the lock, so addTask and removeTask wait until it is done.
        for (LdapManager manager : tasks) {
            if (manager.isSameQuery(queryId)) {
                manager.setStopProp();
                found = true;
            }
        }
        if (!found)
            ServerLogger.debugThreadFine("LdapTaskManager>> stopTask: no running query " + queryId);
        return found;
    }
}
