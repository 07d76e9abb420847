/*
 * Explorer pane that lists host integrity policies. Its title comes from the explorer resource
 * bundle, and the ids it shows are read from the shared HostIntegrityPolicyPool. Incoming messages
 * are handled only when they carry a HostIntegrityObject.
 */
package com.ralrora.scm.console.ui.policy.explorer.hi;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.HostIntegrityObject;
import com.ralrora.scm.console.logicobject.HostIntegrityPolicyPool;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.List;

public class HostIntegrityPolicyPoolPane extends PolicyPoolPane {
	private static final long serialVersionUID = 1L;

	public HostIntegrityPolicyPoolPane() {
		// The title is set before initialize() so it is already in place when initialization runs.
		title = MessageResources
				.getInstance()
				.getString(
						"com.ralrora.scm.console.ui.policy.explorer.explorer",
						"HostIntegrityPolicyPoolPane.title.hostIntegrityPolicies");
		initialize();
	}

	protected String getTitleIconName() {
		return "host_integrity.gif";
	}

	protected List<String> getAllIdFromPool() throws ConsoleException {
		return HostIntegrityPolicyPool.getHostIntegrityPolicyPool().getAllId();
	}

	protected boolean needHandleMessage(AppliablePolicy msgObj) {
		return (msgObj instanceof HostIntegrityObject);
	}

	protected String getPolicyId(Object policyObj) {
		// The caller must pass a HostIntegrityObject; any other type throws ClassCastException.
		return ((HostIntegrityObject) policyObj).getId();
	}

	//override
	protected int getPolicyItemType() {
		// Returns the same item type as getQuarantinePolicyItemType below.
		return 56;
	}

	//override
	protected int getQuarantinePolicyItemType() {
		return 56;
	}

}
