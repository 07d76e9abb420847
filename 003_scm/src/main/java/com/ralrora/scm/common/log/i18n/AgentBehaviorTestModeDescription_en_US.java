/*
 * Maps codes 0 and 1 in AgentBehaviorTestModeDescription's inherited modeMap to the bundle's False
 * and True texts.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.AgentBehaviorTestModeDescription;

public class AgentBehaviorTestModeDescription_en_US extends AgentBehaviorTestModeDescription {
public AgentBehaviorTestModeDescription_en_US() {
	// 0 takes the False text and 1 the True text.
	modeMap.put(0, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorTestModeDescription_en_US.False"));
	modeMap.put(1, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentBehaviorTestModeDescription_en_US.True"));
}
}
