/*
 * Traffic log IDs: blocked traffic uses 17 and 18 and allowed traffic uses 33 and 34, with
 * incoming odd and outgoing even in both pairs.
 */
package com.ralrora.scm.common.action;

public interface EnforcerTrafficEventConstants {
    
    public static final int TRAFFIC_LOG_ID_INCOMING_TRAFFIC_BLOCKED  = 17;   
    public static final int TRAFFIC_LOG_ID_OUTGOING_TRAFFIC_BLOCKED  = 18; 
    
    public static final int TRAFFIC_LOG_ID_INCOMING_TRAFFIC_ALLOWED  = 33;    
    public static final int TRAFFIC_LOG_ID_OUTGOING_TRAFFIC_ALLOWED  = 34;
    
}
