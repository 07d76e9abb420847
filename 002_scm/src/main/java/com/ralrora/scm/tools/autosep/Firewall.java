/*
 * Builds a new firewall policy locally. It has a fresh GUID id, the current administrator as
 * creator, an empty rule system, and ten security settings, each a new default instance. The Mac
 * sub-policy, reached through FirewallPolicyHandler, then gets its own empty rule system and three
 * settings whose enable flags are set to their defaults. Empty metadata is attached, and the
 * result is wrapped in a FirewallPolicyObject named policyname. Nothing here stores the policy;
 * the caller receives the unsaved object.
 */
package com.ralrora.scm.tools.autosep;

import com.ralrora.scm.common.configobject.MetadataAttributes;
import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwAntiAppHijacking;
import com.ralrora.scm.common.configobject.schema.FwAntiIpSpoofing;
import com.ralrora.scm.common.configobject.schema.FwAntiMacSpoofing;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.FwOsFingerprintMasq;
import com.ralrora.scm.common.configobject.schema.FwSmartArp;
import com.ralrora.scm.common.configobject.schema.FwSmartDhcp;
import com.ralrora.scm.common.configobject.schema.FwSmartDns;
import com.ralrora.scm.common.configobject.schema.FwSmartSmcTraffic;
import com.ralrora.scm.common.configobject.schema.FwSmartWins;
import com.ralrora.scm.common.configobject.schema.FwStealthModeBrowsing;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.ui.policy.firewall.Handler.FirewallPolicyHandler;
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;

public class Firewall {
	public FirewallPolicyObject create_fw_policy(String policyname){
		FwFirewallPolicy firewallpolicy = null;		
		firewallpolicy = new FwFirewallPolicy();
		String id = (new GUIDGenerator()).getGUIDString();
		firewallpolicy.setId(id); 		
		// The creator name is read from the current administrator held by DataobjectManager.
		firewallpolicy.setOptCreator(DataobjectManager.getInstance().getCurrentAdministrator().getName());
		
		// Create FirewallRuleSystem
		FirewallRuleSystem rulesystem = new FirewallRuleSystem();		
		firewallpolicy.setOptFirewallRuleSystem(rulesystem);		
		
		// Create Security Setting
		SecuritySetting securitysettings = new SecuritySetting();
		securitysettings.setOptFwAntiMacSpoofing(new FwAntiMacSpoofing());		
		securitysettings.setOptFwAntiIpSpoofing(new FwAntiIpSpoofing());
		securitysettings.setOptFwAntiAppHijacking(new FwAntiAppHijacking());
		securitysettings.setOptFwStealthModeBrowsing(new FwStealthModeBrowsing());
		securitysettings.setOptFwOsFingerprintMasq(new FwOsFingerprintMasq());
		securitysettings.setOptFwSmartArp(new FwSmartArp());
		securitysettings.setOptFwSmartDhcp(new FwSmartDhcp());
		securitysettings.setOptFwSmartDns(new FwSmartDns());
		securitysettings.setOptFwSmartSmcTraffic(new FwSmartSmcTraffic());
		securitysettings.setOptFwSmartWins(new FwSmartWins());
		firewallpolicy.setSecuritySetting(securitysettings);
				
		
		// Create Mac ruleset
		rulesystem = new FirewallRuleSystem();		
		// The Mac sub-policy is looked up again through FirewallPolicyHandler for each setter
		// rather than kept in a local variable.
		FirewallPolicyHandler.getMacFwFirewallPolicy(firewallpolicy)
		.setOptFirewallRuleSystem(rulesystem);		
		
		//Mac Security Setting
		securitysettings = new SecuritySetting();		
		FwAntiMacSpoofing TmpAM = new FwAntiMacSpoofing();
		// Unlike the main settings, these three copy getDefEnable into the optional enable field,
		// so the flag is stored explicitly instead of left unset.
		TmpAM.setOptEnable(TmpAM.getDefEnable());
		securitysettings.setOptFwAntiMacSpoofing(TmpAM);
		FwSmartDhcp TmpDhcp = new FwSmartDhcp();
		TmpDhcp.setOptEnable(TmpDhcp.getDefEnable());
		securitysettings.setOptFwSmartDhcp(TmpDhcp);
		FwSmartDns TmpDns = new FwSmartDns();
		TmpDns.setOptEnable(TmpDns.getDefEnable());
		securitysettings.setOptFwSmartDns(TmpDns);
		FirewallPolicyHandler.getMacFwFirewallPolicy(firewallpolicy)
		.setSecuritySetting(securitysettings);
		
		// Empty metadata attributes are attached before the schema object is wrapped.
		MetadataAttributes metaData = new MetadataAttributes();
		
		firewallpolicy.setMetadataAttributes(metaData);
		FirewallPolicyObject policyobject = new FirewallPolicyObject(firewallpolicy);
		// The name is set on the wrapper object, not on the FwFirewallPolicy schema object.
		policyobject.setName(policyname);
		return policyobject;
	}
}
