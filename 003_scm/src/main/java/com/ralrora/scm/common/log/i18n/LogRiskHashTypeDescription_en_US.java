/*
 * Fills the inherited riskHashTypeMap with English names for hash type codes 0, 1 and 2. Each name
 * is read once from the shared log bundle at construction.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

@SuppressWarnings("serial")
public class LogRiskHashTypeDescription_en_US extends LogRiskActionDescription {
	public LogRiskHashTypeDescription_en_US(){
		riskHashTypeMap.put(0,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskHashTypeDescription_en_US.hashmds"));
		riskHashTypeMap.put(1,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskHashTypeDescription_en_US.hashsha1"));
		// Code 2 is the highest key, so any other hash type code has no entry here.
		riskHashTypeMap.put(2,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskHashTypeDescription_en_US.hashsha256"));		
	}
}
