/*
 * Fills trafficDirectionMap with English text for traffic direction codes 0, 1 and 2. Each text is
 * read once from the shared log bundle at construction.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogTrafficDirectionDescription;

/**
 * Unlike the risk tables in this package, this class extends LogTrafficDirectionDescription. It
 * therefore fills that base's map rather than one inherited from LogRiskActionDescription.
 */
@SuppressWarnings("serial")
public class LogTrafficDirectionDescription_en_US extends LogTrafficDirectionDescription {
	public LogTrafficDirectionDescription_en_US(){
		trafficDirectionMap.put(0,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogTrafficDirectionDescription_en_US.Unknown"));
		trafficDirectionMap.put(1,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogTrafficDirectionDescription_en_US.Inbound"));
		trafficDirectionMap.put(2,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogTrafficDirectionDescription_en_US.Outbound"));
	}
	
}
