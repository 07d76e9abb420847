/*
 * Adds English text for two agent packet event codes, 401 and 0, to the inherited packet map,
 * using the shared log bundle.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.AgentPacketEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

public class AgentPacketEventDescription_en_US extends LogEventDescription implements AgentPacketEventConstants {

    public AgentPacketEventDescription_en_US() {
        super();

        agentPacketMap.put(new Integer(401), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentPacketEventDescription_en_US.Rawethernet"));
        // Code 0 is an ordinary entry with its own key, not a fallback for unknown codes.
        agentPacketMap.put(new Integer(0), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentPacketEventDescription_en_US.LogmigratedfromSMS4xsystem"));
    }
}
