/*
 * Fills LogEventDescription's inherited agentSecurityMap with twenty-two event codes. These cover
 * 201 to 211, 216 to 221, 237 to 240, and 0. Each text is fetched from the
 * com.ralrora.scm.common.log.log bundle under a key of the form
 * AgentSecurityEventDescription_en_US.<name>. Codes 212 to 215 and 222 to 236 get no entry here.
 */
package com.ralrora.scm.common.log.i18n;

import com.ralrora.scm.common.action.AgentSecurityEventConstants;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.common.log.LogEventDescription;

public class AgentSecurityEventDescription_en_US extends LogEventDescription implements AgentSecurityEventConstants {
public AgentSecurityEventDescription_en_US() {
	// Insertion order is not numeric; every key appears once, so reordering these puts gives the
	// same map.
	agentSecurityMap.put(209, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.HostIntegrityfailed"));
	agentSecurityMap.put(210, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.HostIntegritypassed"));
	agentSecurityMap.put(207, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.ActiveResponse"));
	agentSecurityMap.put(211, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.ActiveResponseDisengaged"));
	// 205 and the three codes 216 to 218 below are separate keys, each with its own bundle key.
	agentSecurityMap.put(205, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.Executablefilechanged"));
	
	agentSecurityMap.put(216, 
		MessageResources.getInstance().getString(
		"com.ralrora.scm.common.log.log", 
		"AgentSecurityEventDescription_en_US.Executablefilechangedetected"));
	agentSecurityMap.put(217, 
		MessageResources.getInstance().getString(
		"com.ralrora.scm.common.log.log", 
		"AgentSecurityEventDescription_en_US.Executablefilechangeaccepted"));
	agentSecurityMap.put(218, 
		MessageResources.getInstance().getString(
		"com.ralrora.scm.common.log.log", 
		"AgentSecurityEventDescription_en_US.Executablefilechangedenied"));
	
	// 219 and 220 complete the run 216 to 221 together with 221 further down.
	agentSecurityMap.put(219, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.ActiveResponseCancelled"));
	
	agentSecurityMap.put(220, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.ApplicationHijacking"));
	
	// 201 begins the sequential block 201 to 204, followed by 206 and 208; 205, 207, 209, 210 and
	// 211 were already added above.
	agentSecurityMap.put(201, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.NA"));
	agentSecurityMap.put(202, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.PortScan"));
	agentSecurityMap.put(203, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.DenialofService"));
	agentSecurityMap.put(204, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.Trojan"));
	
     
	agentSecurityMap.put(206, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.InstrusionPreventionSystem"));
	agentSecurityMap.put(208, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.MACSpoofing"));
	// 221 uses a bundle key separate from 209, so the two codes can show different texts.
	agentSecurityMap.put(221, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.HostIntegrityfailedbutreportedasPASS"));
	// 237 to 240 form the last contiguous range; nothing between 222 and 236 is filled.
	agentSecurityMap.put(237, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.HostIntegritycustomlogentry"));
	agentSecurityMap.put(238, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.DevicemanagerDisableddevice"));
	agentSecurityMap.put(239, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.BufferOverflowEvent"));
	agentSecurityMap.put(240, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log", 
			"AgentSecurityEventDescription_en_US.Sysferhasthrownanexception"));
	// Code 0 is entered last; since HashMap keys are unique, its position does not affect lookups.
	agentSecurityMap.put(0, 
			MessageResources.getInstance().getString(
			"com.ralrora.scm.common.log.log",
			"AgentSecurityEventDescription_en_US.LogmigratedfromSMS4xsystem"));
}
}
