/*
 * Registers English descriptions for three agent behavior event codes, 501, 502 and 999, in the
 * inherited behavior map, reading each text from the shared log bundle.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.AgentBehaviorEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

public class AgentBehaviorEventDescription_en_US extends LogEventDescription implements AgentBehaviorEventConstants {

    public AgentBehaviorEventDescription_en_US() {
        super();

        // Only these three codes get entries, so a behavior event with any other code, such as
        // 503, finds no text in this map.
        agentBehaviorMap.put(new Integer(501), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorEventDescription_en_US.SysPlantevent"));
        agentBehaviorMap.put(new Integer(502), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorEventDescription_en_US.Sysferevent"));
        agentBehaviorMap.put(new Integer(999), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorEventDescription_en_US.TamperProtectionEvent"));
    }
}
