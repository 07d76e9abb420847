/*
 * Integer codes 301 to 308 for traffic log entries, consecutive with no gaps. The last two use a
 * TSLOG_ID_ prefix instead of TSLOG_.
 */
package com.ralrora.scm.common.action;

public interface AgentTrafficEventConstants {

    /* Definition for traffic */
    public static final int TSLOG_TRAFFIC_INIT_TCP = 301;
    public static final int TSLOG_TRAFFIC_UDP = 302;
    public static final int TSLOG_TRAFFIC_PING = 303;
    public static final int TSLOG_TRAFFIC_FIN_TCP = 304;
    public static final int TSLOG_TRAFFIC_OTHERS = 305;
    public static final int TSLOG_TRAFFIC_ICMP = 306;
    public static final int TSLOG_ID_TRAFFIC_ETHERNET = 307;
    public static final int TSLOG_ID_TRAFFIC_IP = 308;

}
