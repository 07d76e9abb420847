/*
 * Maps the test mode flag to English text, 0 to the False label and 1 to the True label, both from
 * the shared log bundle.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.AgentBehaviorTestModeDescription;

public class AgentBehaviorTestModeDescription_en_US extends AgentBehaviorTestModeDescription {

    public AgentBehaviorTestModeDescription_en_US() {
        super();

        // Any value other than 0 or 1 has no entry.
        modeMap.put(new Integer(0), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorTestModeDescription_en_US.False"));
        modeMap.put(new Integer(1), MessageResources.getInstance().getString("com.ralrora.scm.common.log.log", "AgentBehaviorTestModeDescription_en_US.True"));

    }
}
