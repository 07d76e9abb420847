/*
 * Holds one integer code, 401, for raw Ethernet packet log entries.
 */
package com.ralrora.scm.common.action;

public interface AgentPacketEventConstants {

    public static final int TSLOG_RAW_ETH_PACKET = 401;
    
}
