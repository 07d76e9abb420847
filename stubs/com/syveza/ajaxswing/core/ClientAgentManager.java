/*
 * Stand-in for the AjaxSwing library's ClientAgentManager, which cannot be had here: it binds
 * threads to the client session (ClientAgent) they work for. The host (here the example
 * com.syveza.ajaxswing.example.WebConsoleHost) sets the session it runs the application for; for
 * as long as that run lasts, every thread of the application works for that session unless it is
 * bound to another.
 */
package com.syveza.ajaxswing.core;

import java.util.Map;
import java.util.WeakHashMap;

public class ClientAgentManager {
    private static final Map<Thread, ClientAgent> AGENTS = new WeakHashMap<Thread, ClientAgent>();
    /** The session the host runs the application for; null when no host runs it. */
    private static ClientAgent sessionAgent;

    private ClientAgentManager() {
    }

    public static synchronized void setMyAgent(Thread thread, ClientAgent agent) {
        AGENTS.put(thread, agent);
    }

    /** The host's part: the session it starts the application for, or null when that run ends. */
    public static synchronized void setSessionAgent(ClientAgent agent) {
        sessionAgent = agent;
    }

    public static synchronized ClientAgent getSessionAgent() {
        return sessionAgent;
    }

    static synchronized ClientAgent getMyAgent(Thread thread) {
        ClientAgent agent = AGENTS.get(thread);
        return agent != null ? agent : sessionAgent;
    }
}
