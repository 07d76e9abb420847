/*
 * Stand-in for the AjaxSwing library's ClientAgentManager, which cannot be had here: it binds
 * threads to the client session (ClientAgent) they work for.
 */
package com.syveza.ajaxswing.core;

import java.util.Map;
import java.util.WeakHashMap;

public class ClientAgentManager {
    private static final Map<Thread, ClientAgent> AGENTS = new WeakHashMap<Thread, ClientAgent>();

    private ClientAgentManager() {
    }

    public static synchronized void setMyAgent(Thread thread, ClientAgent agent) {
        AGENTS.put(thread, agent);
    }

    static synchronized ClientAgent getMyAgent(Thread thread) {
        return AGENTS.get(thread);
    }
}
