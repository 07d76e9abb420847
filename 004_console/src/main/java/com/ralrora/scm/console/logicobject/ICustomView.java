package com.ralrora.scm.console.logicobject;

/**
 * Implemented by views that carry a time value reported by the agent.
 */
public interface ICustomView {
    
    /**
     * @return the agent time
     */
    public abstract long getAgentTime();
}
