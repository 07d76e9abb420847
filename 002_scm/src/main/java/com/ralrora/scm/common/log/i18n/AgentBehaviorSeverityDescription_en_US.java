/*
 * Maps agent behavior severity codes 0 through 15 to four English labels read from the shared log
 * bundle. The sixteen codes fall into bands of four: 0 to 3 Critical, 4 to 7 Major, 8 to 11 Minor
 * and 12 to 15 Info, so several codes share one label.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogSeverityDescription;

public class AgentBehaviorSeverityDescription_en_US extends LogSeverityDescription {

    public AgentBehaviorSeverityDescription_en_US() {
        // super() runs first, so the base class and its fields are fully initialized before the
        // puts below add to the inherited map.
        super();

        // Every code in a band looks up the same resource key, so changing one label's text in the
        // bundle changes all four codes of that band; to move a single code to another band,
        // change only that code's key.
        agentBehaviorMap.put(new Integer(0), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Critical"));
        agentBehaviorMap.put(new Integer(1), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Critical"));
        agentBehaviorMap.put(new Integer(2), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Critical"));
        agentBehaviorMap.put(new Integer(3), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Critical"));
        agentBehaviorMap.put(new Integer(4), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Major"));
        agentBehaviorMap.put(new Integer(5), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Major"));
        agentBehaviorMap.put(new Integer(6), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Major"));
        agentBehaviorMap.put(new Integer(7), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Major"));
        // Worked example: code 9 lies in 8 to 11 and reads as Minor; with four codes per band, 9 /
        // 4 = 2 gives the third band.
        agentBehaviorMap.put(new Integer(8), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Minor"));
        agentBehaviorMap.put(new Integer(9), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Minor"));
        agentBehaviorMap.put(new Integer(10), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Minor"));
        agentBehaviorMap.put(new Integer(11), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Minor"));
        agentBehaviorMap.put(new Integer(12), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Info"));
        agentBehaviorMap.put(new Integer(13), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Info"));
        agentBehaviorMap.put(new Integer(14), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Info"));
        // Codes below 0 or above 15 get no entry here.
        agentBehaviorMap.put(new Integer(15), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorSeverityDescription_en_US.Info"));

    }
}
