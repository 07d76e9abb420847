/*
 * Shows AV policies in the policy explorer by filling the generic pool pane's hooks: its title and
 * icon, the ids from the AV policy pool, a filter that reacts only to AvPolicyObject messages, and
 * fixed item type values.
 */
package com.ralrora.scm.console.ui.policy.explorer.av;

import com.ralrora.scm.common.i18n.MessageResources;
import com.ralrora.scm.console.logicobject.PolicyObjectBase;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyObject;
import com.ralrora.scm.console.ui.policy.av.logicobject.AvPolicyPoolObject;
import com.ralrora.scm.console.ui.policy.common.AppliablePolicy;
import com.ralrora.scm.console.ui.policy.explorer.common.PolicyPoolPane;
import com.ralrora.scm.console.util.ConsoleException;

import java.util.List;

public class AvPolicyPoolPane extends PolicyPoolPane 
{
	private static final long serialVersionUID = 3466097868656971077L;

	public AvPolicyPoolPane() {
		// The title is assigned before initialize() is called, so it is already in place for
		// whatever initialize sets up.
		title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer",
                "AvPolicyPoolPane.title.avPolicies");
		initialize();
	}

	protected String getTitleIconName() {
		return "av_policy.gif";
	}

	@Override
	protected List<String> getAllIdFromPool() throws ConsoleException {
		// Ids come from the same shared pool that AvPolicyHandler's no-domain getPolicyPoolObject
		// returns.
		return AvPolicyPoolObject.getPolicyPool().getAllId();
	}

	@Override
	protected boolean needHandleMessage(AppliablePolicy msgObj) {
		return (msgObj instanceof AvPolicyObject);
	}
	
	@Override
	protected String getPolicyId(Object policyObj) {
		// Casts without checking, so a policyObj that is not a PolicyObjectBase throws
		// ClassCastException.
		return ((PolicyObjectBase)policyObj).getId();
	}

	@Override
	protected int getPolicyItemType() {
		return 134;
	}

    @Override
    protected int getQuarantinePolicyItemType() {
        return 153;
    }
}
