/*
 * Fills the inherited agent action map with five entries, codes 0 to 4, each bound to English text
 * that is read from the shared log message bundle under a key prefixed with this class name.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogActionDescription;

public class AgentActionDescription_en_US extends LogActionDescription {

    public AgentActionDescription_en_US() {
        super();

        // Each text is resolved once, while the constructor runs, and the codes run consecutively
        // from 0, so code 3 reads as the Continue text.
        agentActionMap.put(new Integer(0), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Allowed"));
        agentActionMap.put(new Integer(1), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Blocked"));
        agentActionMap.put(new Integer(2), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Ask"));
        agentActionMap.put(new Integer(3), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Continue"));
        agentActionMap.put(new Integer(4), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentActionDescription_en_US.Terminated"));
    }
}
