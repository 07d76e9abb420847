package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.AgentTrafficEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

/**
 * Constructing this adds traffic event labels to the shared agentTrafficMap.
 */
public class AgentTrafficEventDescription_en_US extends LogEventDescription implements AgentTrafficEventConstants {

    /**
     * Each construction reads all eight texts from the bundle again and puts them; a put on a key
     * already present replaces its text.
     */
    public AgentTrafficEventDescription_en_US() {
        super();

        // Keys are Integer objects, and Integer equals only another Integer of the same value, so
        // a lookup must also box its id as Integer.
        agentTrafficMap.put(new Integer(TSLOG_TRAFFIC_INIT_TCP), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.TCPinitiated"));
        agentTrafficMap.put(new Integer(TSLOG_TRAFFIC_UDP), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.UDPdatagram"));
        agentTrafficMap.put(new Integer(TSLOG_TRAFFIC_PING), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.Pingrequest"));
        agentTrafficMap.put(new Integer(TSLOG_TRAFFIC_FIN_TCP), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.TCPcompleted"));
        agentTrafficMap.put(new Integer(TSLOG_TRAFFIC_OTHERS), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.Othertraffic"));
        agentTrafficMap.put(new Integer(TSLOG_TRAFFIC_ICMP), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.ICMPpacket"));
        agentTrafficMap.put(new Integer(TSLOG_ID_TRAFFIC_ETHERNET), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.Ethernettraffic"));
        agentTrafficMap.put(new Integer(TSLOG_ID_TRAFFIC_IP), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentTrafficEventDescription_en_US.IPtraffic"));
    }
}
