/*
 * Supplies English action labels for LogActionDescription, under a name carrying the _en_US suffix
 * that the newInstance helpers in this package build from a Locale. Its texts are read from
 * MessageResources at construction time, not stored here.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogActionDescription;

/**
 * The constructor exists only to fill the inherited static agentActionMap with ids 0 to 4. Each
 * text comes from the com.ralrora.scm.common.log.log bundle.
 */
public class AgentActionDescription_en_US extends LogActionDescription {
/**
 * Running this again re-reads the bundle and replaces the same five keys, with no other change.
 */
public AgentActionDescription_en_US() {
	agentActionMap.put(0, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentActionDescription_en_US.Allowed"));
	agentActionMap.put(1, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentActionDescription_en_US.Blocked"));
	agentActionMap.put(2, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentActionDescription_en_US.Ask"));
	agentActionMap.put(3, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentActionDescription_en_US.Continue"));
	agentActionMap.put(4, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentActionDescription_en_US.Terminated"));
}
}
