/*
 * Shows OS protection policies in the console's pool pane. The base PolicyPoolPane gets the ids,
 * icon and item types from these overrides, and it reacts only to messages about
 * AppProtectionPolicyObject instances.
 */
package com.ralrora.scm.console.ui.policy.explorer.osp;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyObject;
import com.ralrora.scm.console.logicobject.AppProtectionPolicyPool;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.List;

public class OpAppProtectionPolicyPoolPane extends PolicyPoolPane {
	
	private static final long serialVersionUID = 1L;

	public OpAppProtectionPolicyPoolPane() {
		super();
		title = MessageResources.getInstance().getString(
				"com.ralrora.scm.console.ui.policy.explorer.explorer",
				"OpAppProtectionPolicyPoolPane.title.osProtectionPolicies");
		initialize();
	}

	protected String getTitleIconName() {
		return "os_protection.gif";
	}

	protected List<String> getAllIdFromPool() throws ConsoleException {
		// Uses the same static pool accessor as the handler's getPolicyPoolObject.
		return AppProtectionPolicyPool.getOpAppProtectionPolicyPool().getAllId();
	}

	protected boolean needHandleMessage(AppliablePolicy msgObj) {
		return msgObj instanceof AppProtectionPolicyObject;
	}

	protected String getPolicyId(Object policyObj) {
		// Casts without a check, so an object of any other class throws ClassCastException.
		return ((AppProtectionPolicyObject) policyObj).getId();
	}
	
	// item type of the OS protection policy
	@Override
	protected int getPolicyItemType(){
		return 63;
	}

	// item type of the OS protection quarantine policy
	@Override
	protected int getQuarantinePolicyItemType() {
		return 123;
	}
}
