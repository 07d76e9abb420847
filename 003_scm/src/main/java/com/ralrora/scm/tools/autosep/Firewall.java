/*
 * Builds a new firewall policy object locally. The schema policy gets a fresh GUID, the current
 * administrator's name as creator, a new rule system, empty metadata and a security setting in
 * which each listed spoofing, masking and smart-traffic option is set to a newly created object.
 * It is then wrapped in a FirewallPolicyObject carrying the given name.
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
import com.ralrora.scm.console.util.DataobjectManager;
import com.ralrora.scm.util.GUIDGenerator;

public class Firewall {
	public FirewallPolicyObject create_fw_policy(String fwpolicy_name) {
		FwFirewallPolicy fw = new FwFirewallPolicy();
		GUIDGenerator guid = new GUIDGenerator();
		String id = guid.getGUIDString();
		fw.setId(id);
		// The creator comes from DataobjectManager's current administrator, which must be non-null
		// here.
		fw.setOptCreator(DataobjectManager.getInstance()
				.getCurrentAdministrator().getName());
		// FwRule later reads the enforced and baseline rule arrays from this rule system.
		FirewallRuleSystem system = new FirewallRuleSystem();
		fw.setOptFirewallRuleSystem(system);
		SecuritySetting security = new SecuritySetting();
		security.setOptFwAntiMacSpoofing(new FwAntiMacSpoofing());
		security.setOptFwAntiIpSpoofing(new FwAntiIpSpoofing());
		security.setOptFwAntiAppHijacking(new FwAntiAppHijacking());
		security.setOptFwStealthModeBrowsing(new FwStealthModeBrowsing());
		security.setOptFwOsFingerprintMasq(new FwOsFingerprintMasq());
		security.setOptFwSmartArp(new FwSmartArp());
		security.setOptFwSmartDhcp(new FwSmartDhcp());
		security.setOptFwSmartDns(new FwSmartDns());
		security.setOptFwSmartSmcTraffic(new FwSmartSmcTraffic());
		security.setOptFwSmartWins(new FwSmartWins());
		fw.setSecuritySetting(security);
		MetadataAttributes attrs = new MetadataAttributes();
		fw.setMetadataAttributes(attrs);
		// The name is set on the wrapper, not on the schema object built above.
		FirewallPolicyObject      newFirewallPolicy    = new FirewallPolicyObject(fw);
		newFirewallPolicy.setName(fwpolicy_name);
		return newFirewallPolicy;
	}
}
