/*
 * Wraps an optional AgentState and answers status queries with fixed fallbacks when the state or
 * one of its optional fields is missing. Online status falls back to 0, last connect time to -1,
 * and the display string to empty. isOnline and isOffline both read getOnlineStatus, so a missing
 * state counts as offline.
 */
package com.ralrora.scm.console.logicobject;

import com.ralrora.scm.common.configobject.rpc.AgentState;
import com.ralrora.scm.util.Utility;

public class AgentStateObject {

    private AgentState state = null;

    public AgentStateObject() {
    }

    public AgentStateObject(AgentState state) {
        this.state = state;
    }

    /**
     * Returns true only when a state is wrapped.
     */
    public boolean isValid() {
        return (state != null);
    }

    public AgentState getAgentState() {
        return state;
    }

    public String getAgentId() {
        if (state == null) {
            return "";
        }
        return state.getAgentID();
    }

    public Integer getOnlineStatus() {
        if (state == null || state.getOptOnline() == null) {
            // offline
            return Integer.valueOf(0);
        }
        return state.getOptOnline();
    }

    public boolean isOnline() {
        Integer status = getOnlineStatus();
        // Only status 1 counts as online. Any other value, such as 2, is neither online nor
        // offline.
        return status.intValue() == 1;
    }

    public boolean isOffline() {
        Integer status = getOnlineStatus();
        return status.intValue() == 0;
    }

    public long getLastConnectTime() {
        if (state == null || state.getOptLastConnectTime() == null) {
            return -1;
        }

        long time = state.getOptLastConnectTime().longValue();
        // values this small are in seconds; convert to milliseconds
        if (time < 10000000000L) {
            time *= 1000;
        }
        return time;
    }

    public String getLastConnectTimeDisplayString() {
        long time = getLastConnectTime();
        // Both the -1 fallback and a stored 0 give an empty string rather than a formatted date.
        if (time < 1) {
            return "";
        }
        return Utility.getLongDateTimeString(time, null);
    }

    public int getHeartbeat() {
        if (state == null) {
            return 0;
        }

        return 0;
    }
}
