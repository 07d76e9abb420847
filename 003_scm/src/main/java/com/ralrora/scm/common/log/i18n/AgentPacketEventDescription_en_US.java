/*
 * Fills LogEventDescription's inherited agentPacketMap with two codes, 401 and 0, whose texts are
 * read from the shared log bundle at construction.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.AgentPacketEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

public class AgentPacketEventDescription_en_US extends LogEventDescription implements AgentPacketEventConstants {
public AgentPacketEventDescription_en_US() {
	agentPacketMap.put(401, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentPacketEventDescription_en_US.Rawethernet"));
	// Code 0 uses its own bundle key; the two keys differ, so the order of these puts changes
	// nothing.
	agentPacketMap.put(0, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentPacketEventDescription_en_US.LogmigratedfromSMS4xsystem"));
}
}
