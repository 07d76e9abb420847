/*
 * Maps agent security severity codes 0 to 15 onto four English labels from the shared log bundle,
 * four consecutive codes per label: 0 to 3 Critical, 4 to 7 Major, 8 to 11 Minor, 12 to 15 Info.
 * The table has the same shape as the behavior severity one but reads keys prefixed with this
 * class name, so the two can be worded differently in the bundle.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogSeverityDescription;

public class AgentSecuritySeverityDescription_en_US extends LogSeverityDescription {

    public AgentSecuritySeverityDescription_en_US() {
        // The inherited map is only added to after super() has finished initializing the base
        // class.
        super();

        // Critical covers the lowest codes, so a smaller number means a higher severity here; code
        // 2, for example, reads as Critical.
        agentSecurityMap.put(new Integer(0), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Critical"));
        agentSecurityMap.put(new Integer(1), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Critical"));
        agentSecurityMap.put(new Integer(2), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Critical"));
        agentSecurityMap.put(new Integer(3), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Critical"));
        // Code 6 traced: it falls in 4 to 7, and all four of those codes point at the Major key,
        // so its text is Major.
        agentSecurityMap.put(new Integer(4), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Major"));
        agentSecurityMap.put(new Integer(5), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Major"));
        agentSecurityMap.put(new Integer(6), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Major"));
        agentSecurityMap.put(new Integer(7), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Major"));
        agentSecurityMap.put(new Integer(8), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Minor"));
        agentSecurityMap.put(new Integer(9), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Minor"));
        agentSecurityMap.put(new Integer(10), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Minor"));
        agentSecurityMap.put(new Integer(11), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Minor"));
        // Codes 12 to 15 end the table; any code above 15 or below 0 has no entry.
        agentSecurityMap.put(new Integer(12), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Info"));
        agentSecurityMap.put(new Integer(13), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Info"));
        agentSecurityMap.put(new Integer(14), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Info"));
        agentSecurityMap.put(new Integer(15), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentSecuritySeverityDescription_en_US.Info"));

    }
}
