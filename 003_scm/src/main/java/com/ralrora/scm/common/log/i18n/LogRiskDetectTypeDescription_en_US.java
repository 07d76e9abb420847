/*
 * Maps the two detection type codes, 0 and 1, to English text. It fills the inherited
 * riskDetectTypeMap once from the shared log bundle at construction.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

@SuppressWarnings("serial")
public class LogRiskDetectTypeDescription_en_US extends LogRiskActionDescription {
	public LogRiskDetectTypeDescription_en_US(){
		// Keys start at 0, so 0 is a real detection type with its own text, not an unset value.
		riskDetectTypeMap.put(0,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskDetectTypeDescription_en_US.heuristic"));
		riskDetectTypeMap.put(1,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskDetectTypeDescription_en_US.commercial"));
	}
}
