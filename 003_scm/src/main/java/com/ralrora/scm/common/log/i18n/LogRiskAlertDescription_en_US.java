/*
 * Fills the inherited riskAlertIdxMap with English display text for alert codes 1 to 10. Each text
 * is read once from the shared log bundle through MessageResources when the object is constructed.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

@SuppressWarnings("serial")
public class LogRiskAlertDescription_en_US extends LogRiskActionDescription{
	
	/**
	 * The class extends LogRiskActionDescription, but only riskAlertIdxMap receives entries from
	 * this constructor. riskActionMap is left to the action table's own class.
	 */
	public LogRiskAlertDescription_en_US(){
		// Keys run from 1 through 10 with no gaps and no 0, so an alert code of 0 finds no text
		// here.
		riskAlertIdxMap.put(1,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAlertDescription_en_US.virusfound"));
		riskAlertIdxMap.put(2,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAlertDescription_en_US.securityrisk"));
		riskAlertIdxMap.put(3,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAlertDescription_en_US.firewallviolation"));
		riskAlertIdxMap.put(4,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAlertDescription_en_US.idsevent"));
		riskAlertIdxMap.put(5,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAlertDescription_en_US.commercialwatchlist"));
		riskAlertIdxMap.put(6,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAlertDescription_en_US.adminwatchlist"));
		riskAlertIdxMap.put(7,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAlertDescription_en_US.detectionwhitelisted"));
		riskAlertIdxMap.put(8,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAlertDescription_en_US.potentialRiskFound"));
		riskAlertIdxMap.put(9,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAlertDescription_en_US.riskSubmitted"));
		riskAlertIdxMap.put(10,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskAlertDescription_en_US.compressedFile"));
	}
}
