/*
 * Fills the inherited riskWhitelistMap with English text for whitelist status codes 0, 100, 101
 * and 102. Each text is read once from the shared log bundle.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

@SuppressWarnings("serial")
public class LogRiskWhitelistDescription_en_US extends LogRiskActionDescription {
	/**
	 * The constructor has no access modifier, so only classes in this package can create an
	 * instance directly. Every other table in this package has a public constructor.
	 */
	LogRiskWhitelistDescription_en_US(){
		riskWhitelistMap.put(0,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskWhitelistDescription_en_US.notwhitelisted"));
		// After 0, the keys jump to 100, so codes 1 through 99 have no entry.
		riskWhitelistMap.put(100,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskWhitelistDescription_en_US.symantecwhitelist"));
		riskWhitelistMap.put(101,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskWhitelistDescription_en_US.adminwhitelist"));
		riskWhitelistMap.put(102,MessageResources.getInstance().getString("com.ralrora.scm.common.log.log",
			      "LogRiskWhitelistDescription_en_US.userwhitelist"));
	}
}
