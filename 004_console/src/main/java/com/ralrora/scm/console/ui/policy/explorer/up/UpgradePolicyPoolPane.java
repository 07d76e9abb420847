/*
 * Pool pane for upgrade policies. It takes its title from resources, reads the policy ids from the
 * pool that UpgradePolicyPoolObject.getPolicyPool returns, and handles only messages whose object
 * is an UpgradePolicyObject. It returns item types 309 for policies and 311 for quarantine
 * policies.
 */
package com.ralrora.scm.console.ui.policy.explorer.up;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyObject;
import com.ralrora.scm.console.ui.policy.up.logicobject.UpgradePolicyPoolObject;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.List;

public class UpgradePolicyPoolPane extends PolicyPoolPane {

	private static final long serialVersionUID = 1L;

	public UpgradePolicyPoolPane() {
		super();

		// The title is assigned before initialize, so it is already set when initialize runs.
		title = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"UpgradePolicyPoolPane.title.upgradePolicies");

		initialize();
	}

	protected List<String> getAllIdFromPool() throws ConsoleException {
		return UpgradePolicyPoolObject.getPolicyPool().getAllId();
	}

	protected boolean needHandleMessage(AppliablePolicy msgObj) {
		return msgObj instanceof UpgradePolicyObject;
	}

	protected String getPolicyId(Object policyObj) {
		// The cast needs every object passed in to be a PolicyObjectBase; any other type throws
		// ClassCastException.
		return ((PolicyObjectBase) policyObj).getId();
	}

	protected int getPolicyItemType() {
		return 309;
	}

	protected int getQuarantinePolicyItemType() {
		return 311;
	}
}
