/*
 * Firewall variant of the shared policy pool pane. It gives the base class a localized title, the
 * icon name and the ids from the firewall policy pool. It accepts only firewall policy messages
 * and returns two fixed item type codes.
 */
package com.ralrora.scm.console.ui.policy.explorer.fw;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.FirewallPolicyObject;
import com.ralrora.scm.console.logicobject.FirewallPolicyPool;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.List;

public class FirewallPolicyPoolPane extends PolicyPoolPane {
	private static final long serialVersionUID = 1L;

	public FirewallPolicyPoolPane() {
		title = MessageResources.getInstance().getString(
		            "com.ralrora.scm.console.ui.policy.explorer.explorer",
				"FirewallPolicyPoolPane.title.firewallPolicies");

		initialize();
	}
	
	protected String getTitleIconName() {
		return "firewall_policy.gif";
	}
	
	protected List <String> getAllIdFromPool() throws ConsoleException {
		return FirewallPolicyPool.getFirewallPolicyPool().getAllId();
	}
	
	protected boolean needHandleMessage(AppliablePolicy msgObj) {
		return msgObj instanceof FirewallPolicyObject;		
	}
	
	protected String getPolicyId(Object policyObj) {
		// The cast throws ClassCastException for any object that is not a FirewallPolicyObject, so
		// callers must pass only objects that needHandleMessage accepted.
		return ((FirewallPolicyObject)policyObj).getId();
	}

	protected int getPolicyItemType() {
		return 43;
	}
	
	protected int getQuarantinePolicyItemType() {
		return 121;
	}
}
