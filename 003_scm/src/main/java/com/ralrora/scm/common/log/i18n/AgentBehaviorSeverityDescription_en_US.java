/*
 * Fills LogSeverityDescription's agentBehaviorMap with the sixteen severity codes 0 to 15 in bands
 * of four: 0–3 Critical, 4–7 Major, 8–11 Minor and 12–15 Info. LogSeverityDescription.setLocale
 * loads it by name when the locale is en_US, or as the fallback when the locale's own class fails
 * to load. getDescription("AgentBehaviorLog", 5) then returns the Major text, while 16 has no
 * entry and returns "16".
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogSeverityDescription;

public class AgentBehaviorSeverityDescription_en_US extends LogSeverityDescription {
/**
 * Each code within a band fetches the same bundle key, so four map entries hold the same text.
 */
public AgentBehaviorSeverityDescription_en_US() {
	// Codes 0 to 3 all map to the Critical key.
	agentBehaviorMap.put(0, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Critical"));
	agentBehaviorMap.put(1, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Critical"));
	agentBehaviorMap.put(2, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Critical"));
	agentBehaviorMap.put(3, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Critical"));
	// Band change: codes 4 to 7 map to Major.
	agentBehaviorMap.put(4, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Major"));
	agentBehaviorMap.put(5, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Major"));
	agentBehaviorMap.put(6, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Major"));
	agentBehaviorMap.put(7, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Major"));
	// Codes 8 to 11 map to Minor.
	agentBehaviorMap.put(8, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Minor"));
	agentBehaviorMap.put(9, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Minor"));
	agentBehaviorMap.put(10, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Minor"));
	agentBehaviorMap.put(11, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Minor"));
	// Codes 12 to 15 map to Info, the last band filled.
	agentBehaviorMap.put(12, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Info"));
	agentBehaviorMap.put(13, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Info"));
	agentBehaviorMap.put(14, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Info"));
	agentBehaviorMap.put(15, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorSeverityDescription_en_US.Info"));
}
}
