/*
 * Fills the inherited riskAppTypeMap with English text for four application type codes. Each text
 * is read once from the shared log bundle at construction.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

@SuppressWarnings("serial")
public class LogRiskAppTypeDescription_en_US extends LogRiskActionDescription {
	public LogRiskAppTypeDescription_en_US(){
		riskAppTypeMap.put(0,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAppTypeDescription_en_US.trojan0"));
		riskAppTypeMap.put(1,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAppTypeDescription_en_US.trojan1"));
		riskAppTypeMap.put(2,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAppTypeDescription_en_US.keylogger"));
		// The keys jump from 2 to 100, so codes 3 through 99 have no entry in this map.
		riskAppTypeMap.put(100,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAppTypeDescription_en_US.remotecontrol"));
	}
}
