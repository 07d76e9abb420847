package com.ralrora.scm.common.logicalobject;

import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.configobject.schema.SecuritySetting;

public class FwFirewallPolicyWrapper {

	FwFirewallPolicy fwFirewallPolicy = null;
	int platformIdx = 1;
	boolean isMac = false;
	
	/**
	 * A null policy is accepted; every platform getter then returns null.
	 */
	public FwFirewallPolicyWrapper(FwFirewallPolicy fwFirewallPolicy, int platformIdx){
		this.fwFirewallPolicy = fwFirewallPolicy;
		this.platformIdx = platformIdx;
		// platform index 2 is Mac, anything else is treated as Windows
		if(this.platformIdx == 2){
			isMac = true;
		}
	}
	
	//The FirewallPolicy object holds the settings shared by Mac and Windows
	public FwFirewallPolicy getPolicyObjectForPlatformIndependentSettings(){
		return this.fwFirewallPolicy;
	}
	
	//For optFirewallRuleSystem, Mac and windows are separately defined
	public FirewallRuleSystem getOptFirewallRuleSystemBasedOnPlatform(){
		FirewallRuleSystem firewallRuleSystem = null;
		// Mac values come only from the nested Mac policy. If that is absent the result is null,
		// with no fallback to the Windows values.
		if(isMac && this.fwFirewallPolicy != null && this.fwFirewallPolicy.getOptMacFwFirewallPolicy() != null){
			firewallRuleSystem = this.fwFirewallPolicy.getOptMacFwFirewallPolicy().getOptFirewallRuleSystem();
		}
		else if(!isMac && this.fwFirewallPolicy != null){
			firewallRuleSystem = this.fwFirewallPolicy.getOptFirewallRuleSystem();
		}
		return firewallRuleSystem;	
	}

	//For securitySetting, Mac and windows are separately defined
	public SecuritySetting getSecuritySettingBasedOnPlatform(){
		SecuritySetting securitySetting = null;
		// Follows the same null rules as the rule-system getter above.
		if(isMac && this.fwFirewallPolicy != null && this.fwFirewallPolicy.getOptMacFwFirewallPolicy() != null){
			securitySetting = this.fwFirewallPolicy.getOptMacFwFirewallPolicy().getSecuritySetting();
		}
		else if(!isMac && this.fwFirewallPolicy != null){
			securitySetting = fwFirewallPolicy.getSecuritySetting();
		}
		return securitySetting;	
	}
	
	//If securitySetting is not defined and createNew is set, return a new default one instead of null
	public SecuritySetting getSecuritySettingBasedOnPlatform(boolean createNew){
		SecuritySetting securitySetting = null;
		securitySetting = getSecuritySettingBasedOnPlatform();
		if(securitySetting == null && createNew){
			// The new default is not set on the policy, so callers must store it themselves if it
			// should persist.
			securitySetting = new SecuritySetting();
		}
		return securitySetting;
	}
}
