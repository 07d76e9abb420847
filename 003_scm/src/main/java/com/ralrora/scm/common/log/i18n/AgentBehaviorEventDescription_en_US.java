/*
 * Fills LogEventDescription's inherited agentBehaviorMap with three event codes, 501, 502 and 999,
 * each read from the com.ralrora.scm.common.log.log bundle when the object is built.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.AgentBehaviorEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

/**
 * English descriptions of agent behavior log events.
 */
public class AgentBehaviorEventDescription_en_US extends LogEventDescription implements AgentBehaviorEventConstants {
public AgentBehaviorEventDescription_en_US() {
	// new Integer boxes the key; HashMap matches keys by equals, so an autoboxed 501 used in a
	// lookup still finds this entry.
	agentBehaviorMap.put(new Integer(501), 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorEventDescription_en_US.SysPlantevent"));
	agentBehaviorMap.put(new Integer(502), 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorEventDescription_en_US.Sysferevent"));
	agentBehaviorMap.put(new Integer(999), 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorEventDescription_en_US.TamperProtectionEvent"));
}
}
