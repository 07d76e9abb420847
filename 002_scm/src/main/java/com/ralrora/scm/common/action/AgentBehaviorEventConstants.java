/*
 * Integer event codes for agent behavior logs; an interface's fields are implicitly public, static
 * and final.
 */
package com.ralrora.scm.common.action;

public interface AgentBehaviorEventConstants {
    
    public static final int TSLOG_SYSPLANT_EVENT = 501;
    public static final int TSLOG_SYSFER_EVENT = 502;
    
    // SGMAN event
    public static final int TSLOG_TAMPER_PROTECTION_EVENT = 999;
    
}
