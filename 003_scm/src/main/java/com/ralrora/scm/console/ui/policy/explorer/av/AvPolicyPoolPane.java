/*
 * Shows the pool of AV policies under a fixed localized title and icon. It takes its row ids from
 * AvPolicyPoolObject's pool and refreshes only on AvPolicyObject messages.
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

public class AvPolicyPoolPane extends PolicyPoolPane {

	private static final long serialVersionUID = 3466097868656971077L;
	
	/**
     * Default Constructor of AvPolicyPoolPane class.
     */
	public AvPolicyPoolPane(){
		super();
		title = MessageResources.getInstance().getString("com.ralrora.scm.console.ui.policy.explorer.explorer","AvPolicyPoolPane.title.avPolicies");
		initialize();
	}

	@Override
	protected String getTitleIconName() {
		return "av_policy.gif";
	}

	@Override
	protected List<String> getAllIdFromPool() throws ConsoleException {
        // Ids come from the shared AvPolicyPoolObject pool, the same one AvPolicyHandler returns
        // when no domain is given.
        return AvPolicyPoolObject.getPolicyPool().getAllId();
	}
	
	@Override
	protected boolean needHandleMessage(AppliablePolicy msgObj) {
        // Messages about any other policy type are ignored, so this pane does not refresh for
        // them.
        return (msgObj instanceof AvPolicyObject);
	}

	@Override
	protected String getPolicyId(Object policyObj) {
		// Casts without a check, so every row object must be a PolicyObjectBase.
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
