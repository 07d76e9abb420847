/*
 * Adapts FirewallRulePanel to the Windows rule set. It passes the parent its own column-width
 * fractions. It reads and writes the policy's optional firewall rule system and copies the
 * security setting across policies. It also supplies the Windows-specific texts for confirming
 * removal of all rules and for paste errors.
 */
package com.ralrora.scm.console.ui.policy.firewall;

import com.ralrora.scm.common.configobject.schema.FirewallRuleSystem;
import com.ralrora.scm.common.configobject.schema.FwFirewallPolicy;
import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.GroupPolicyObject;

public class WindowsFirewallRulePanel extends FirewallRulePanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds fourteen fractions that add up to exactly 1.0, one per rule table column. For example,
	 * 0.15 gives the third column 15% of the width.
	 */
	private static final float[] enterpriseColSizes = { 0.02f, 0.03f, 0.15f,
			0.06f, 0.09f, 0.07f, 0.06f, 0.07f, 0.11f, 0.08f, 0.05f, 0.06f,
			0.06f, 0.09f };

	public WindowsFirewallRulePanel(GroupPolicyObject groupPolicyObject,
			String locationName) {

		// Opens in edit mode by default; use the three-argument constructor for view mode.
		this(groupPolicyObject, locationName, false);
	}

	public WindowsFirewallRulePanel(GroupPolicyObject groupPolicyObject,
			String locationName, boolean isViewMode) {

		super(groupPolicyObject, locationName, enterpriseColSizes, isViewMode);
	}

	public FirewallRuleSystem getFirewallRuleSystem() {
		// Reads from the firewallPolicy field inherited from the parent panel, not from a policy
		// passed in.
		return firewallPolicy.getOptFirewallRuleSystem();
	}

	public FirewallRuleSystem getFirewallRuleSystem(
			FwFirewallPolicy firewallPolicy) {

		return firewallPolicy.getOptFirewallRuleSystem();
	}

	// Windows platform
	protected int getOperatingSystemPlatform() {
		return 1;
	}

	protected void setFirewallRuleSystem(FwFirewallPolicy fwFirewallPolicy,
			FirewallRuleSystem fwRuleSystem) {
		fwFirewallPolicy.setOptFirewallRuleSystem(fwRuleSystem);
	}

	protected void setSecurtySetting(FwFirewallPolicy fwFirewallPolicy) {
		// Gives the target policy the security setting returned by this panel's own policy.
		fwFirewallPolicy.setSecuritySetting(firewallPolicy
				.getSecuritySetting());
	}

	protected String getAllRuleRemoveConfirmMessage() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"FirewallRulePanel.AllRuleRemoveConfirmWin");
	}

	protected String getPastePlatformErrorMessage() {
		return MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.firewall.firewall",
				"FirewallRulePanel.PasteWinRuleError");
	}
}
