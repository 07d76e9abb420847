/*
 * Fills LogSeverityDescription's agentSecurityMap with severity codes 0 to 15 in four bands of
 * four: 0–3 Critical, 4–7 Major, 8–11 Minor and 12–15 Info. LogSeverityDescription.setLocale loads
 * it by name for en_US, or falls back to it when the locale-specific class fails to load.
 * getDescription("AgentSecurityLog", 9) then returns the Minor text, while 20 returns "20".
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogSeverityDescription;

/**
 * English descriptions of agent security log severity levels.
 */
public class AgentSecuritySeverityDescription_en_US extends LogSeverityDescription {
/**
 * Every put fetches its text from MessageResources separately, so identical band entries trigger
 * four lookups of the same key.
 */
public AgentSecuritySeverityDescription_en_US() {
	// Codes 0 to 3 share the Critical key.
	agentSecurityMap.put(0, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Critical"));
	agentSecurityMap.put(1, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Critical"));
	agentSecurityMap.put(2, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Critical"));
	agentSecurityMap.put(3, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Critical"));
	// Codes 4 to 7 share the Major key.
	agentSecurityMap.put(4, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Major"));
	agentSecurityMap.put(5, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Major"));
	agentSecurityMap.put(6, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Major"));
	agentSecurityMap.put(7, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Major"));
	// Codes 8 to 11 share the Minor key.
	agentSecurityMap.put(8, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Minor"));
	agentSecurityMap.put(9, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Minor"));
	agentSecurityMap.put(10, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Minor"));
	agentSecurityMap.put(11, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Minor"));
	// Codes 12 to 15 share the Info key and close the range.
	agentSecurityMap.put(12, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Info"));
	agentSecurityMap.put(13, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Info"));
	agentSecurityMap.put(14, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Info"));
	agentSecurityMap.put(15, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecuritySeverityDescription_en_US.Info"));
}
}
