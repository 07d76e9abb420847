/*
 * Fills the inherited riskWhitelistMap with English text for whitelist codes 0, 100, 101 and 102,
 * one bundle entry per code. Codes 1 to 99, and any others, have no entry.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogRiskActionDescription;

public class LogRiskWhitelistDescription_en_US
extends LogRiskActionDescription 
{
	
	/**
	 * The constructor has no access modifier, so only classes in the
	 * com.ralrora.scm.common.log.i18n package can create an instance with new.
	 */
	LogRiskWhitelistDescription_en_US()
	{
		riskWhitelistMap.put(
			new Integer(0), 
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log", 
						   "LogRiskWhitelistDescription_en_US.notwhitelisted"));
		
		riskWhitelistMap.put(
			new Integer(100), 
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log", 
						   "LogRiskWhitelistDescription_en_US.symantecwhitelist"));
		
		riskWhitelistMap.put(
			new Integer(101), 
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log", 
						   "LogRiskWhitelistDescription_en_US.adminwhitelist"));
		
		riskWhitelistMap.put(
			new Integer(102), 
			MessageResources
				.getInstance()
				.getString("com.ralrora.scm.common.log.log", 
						   "LogRiskWhitelistDescription_en_US.userwhitelist"));
	}
	
}
